/*
 * Fills the qmdr_mine group with two ACTIVITY routes, which the router starts as activities, and
 * six FRAGMENT routes. All eight load together the first time any qmdr_mine path is requested.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.cm.messing.SavePicFragment;
import com.cm.messing.SecretsActivity;
import com.jl.module_camera.CutOutFragment;
import com.jl.module_camera.DressGuideFragment;
import com.jl.module_camera.TutorialsFragment;
import com.jl.module_camera.VipFragment;
import com.jl.module_camera.funnypic.carmera.CamerActivity;
import com.jl.module_camera.mine.PhoneLoginFragment;

import java.util.Map;

public class ARouter$$Group$$qmdr_mine implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Opening the camera by this path bypasses CameraLauncher.launch. No listener is stored, so
    // CameraLauncher.deliverResult has no one to tell.
    atlas.put("/qmdr_mine/camera", RouteMeta.build(RouteType.ACTIVITY, CamerActivity.class, "/qmdr_mine/camera", "qmdr_mine", null, -1, -2147483648));
    // HomeListFragment pushes this path with templateInfo, imgLocalPath and pageSource.
    atlas.put("/qmdr_mine/cutout_img", RouteMeta.build(RouteType.FRAGMENT, CutOutFragment.class, "/qmdr_mine/cutout_img", "qmdr_mine", null, -1, -2147483648));
    atlas.put("/qmdr_mine/dress_guide", RouteMeta.build(RouteType.FRAGMENT, DressGuideFragment.class, "/qmdr_mine/dress_guide", "qmdr_mine", null, -1, -2147483648));
    atlas.put("/qmdr_mine/phonelogin", RouteMeta.build(RouteType.FRAGMENT, PhoneLoginFragment.class, "/qmdr_mine/phonelogin", "qmdr_mine", null, -1, -2147483648));
    atlas.put("/qmdr_mine/save_img", RouteMeta.build(RouteType.FRAGMENT, SavePicFragment.class, "/qmdr_mine/save_img", "qmdr_mine", null, -1, -2147483648));
    // The same SecretsActivity as /module_mine/index/secrets_hw, so either path starts it.
    atlas.put("/qmdr_mine/secret", RouteMeta.build(RouteType.ACTIVITY, SecretsActivity.class, "/qmdr_mine/secret", "qmdr_mine", null, -1, -2147483648));
    atlas.put("/qmdr_mine/tutorial", RouteMeta.build(RouteType.FRAGMENT, TutorialsFragment.class, "/qmdr_mine/tutorial", "qmdr_mine", null, -1, -2147483648));
    // MakeVideoFragment's try branch pushes this path with source 7, toPage 1 and a saveDressBean.
    atlas.put("/qmdr_mine/vip", RouteMeta.build(RouteType.FRAGMENT, VipFragment.class, "/qmdr_mine/vip", "qmdr_mine", null, -1, -2147483648));
  }
}
