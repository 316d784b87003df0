/*
 * Indexes MineService under the interface name service.IMineService, so a lookup of that provider
 * by type finds it. The entry repeats the /mine/service route of the mine group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;

import java.util.Map;

import service.MineService;

public class ARouter$$Providers$$app implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("service.IMineService", RouteMeta.build(RouteType.PROVIDER, MineService.class, "/mine/service", "mine", null, -1, -2147483648));
  }
}
