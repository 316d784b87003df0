/*
 * Maps /module_camera/camera_index to WonderFulManFragment, the only route of the module_camera
 * group, which is loaded on the first request for that path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.jl.module_camera.WonderFulManFragment;

import java.util.Map;

public class ARouter$$Group$$module_camera implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/module_camera/camera_index", RouteMeta.build(RouteType.FRAGMENT, WonderFulManFragment.class, "/module_camera/camera_index", "module_camera", null, -1, -2147483648));
  }
}
