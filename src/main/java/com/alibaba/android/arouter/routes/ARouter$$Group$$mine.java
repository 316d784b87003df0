/*
 * Registers MineService as a PROVIDER route at /mine/service, the only path of the mine group, so
 * it can be fetched by path. The lookup by type is indexed in ARouter$$Providers$$app.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

import service.MineService;

public class ARouter$$Group$$mine implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/mine/service", RouteMeta.build(RouteType.PROVIDER, MineService.class, "/mine/service", "mine", null, -1, -2147483648));
  }
}
