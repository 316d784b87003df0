/*
 * Maps each group name to the class that fills that group's routes. The router keeps only this map
 * at start and creates a group's class when one of its paths is first requested. A group left out
 * here makes all its paths unroutable.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/** The app's route groups, written by hand in the form arouter-compiler gives them. */
public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("funny_pic", ARouter$$Group$$funny_pic.class);
    routes.put("mine", ARouter$$Group$$mine.class);
    routes.put("module_camera", ARouter$$Group$$module_camera.class);
    routes.put("qmdr_mine", ARouter$$Group$$qmdr_mine.class);
    routes.put("module_mine", ARouter$$Group$$module_mine.class);
  }
}
