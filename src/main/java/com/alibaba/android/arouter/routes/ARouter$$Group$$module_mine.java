/*
 * Maps /module_mine/index/secrets_hw to SecretsActivity as an ACTIVITY route, so pushing it starts
 * that activity. /qmdr_mine/secret in another group opens the same class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.cm.messing.SecretsActivity;

import java.util.Map;

public class ARouter$$Group$$module_mine implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/module_mine/index/secrets_hw", RouteMeta.build(RouteType.ACTIVITY, SecretsActivity.class, "/module_mine/index/secrets_hw", "module_mine", null, -1, -2147483648));
  }
}
