package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.jl.module_camera.DressFragment;
import com.jl.module_camera.ModuleFragment;

import java.util.Map;

public class ARouter$$Group$$funny_pic implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/funny_pic/qmdr_dress", RouteMeta.build(RouteType.FRAGMENT, DressFragment.class, "/funny_pic/qmdr_dress", "funny_pic", null, -1, -2147483648));
    atlas.put("/funny_pic/qmdr_module_dress", RouteMeta.build(RouteType.FRAGMENT, ModuleFragment.class, "/funny_pic/qmdr_module_dress", "funny_pic", null, -1, -2147483648));
  }
}
