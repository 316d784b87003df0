/*
 * Fills the router's table for the funny_pic group, mapping each path to the fragment class the
 * router creates when that path is pushed. ARouter calls loadInto lazily, the first time any path
 * of the group is asked for, because ARouter$$Root$$app lists this class under funny_pic.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.jl.module_camera.DressFragment;
import com.jl.module_camera.ModuleFragment;
import com.jl.module_camera.funnypic.fragment.CustomCameraFragment;
import com.jl.module_camera.funnypic.fragment.PictureFragment;
import com.jl.module_camera.funnypic.fragment.UploadVideoFragment;
import com.jl.module_camera.funnypic.fragment.VideoFragment;
import com.jl.module_camera.funnypic.fragment.ChangeClothingFragment;
import com.jl.module_camera.funnypic.fragment.ChangeClothingPictureFragment;
import com.jl.module_camera.funnypic.fragment.MakeVideoFragment;
import com.jl.module_camera.funnypic.fragment.SaveShareFragment;
import com.jl.module_camera.funnypic.fragment.SaveSharePictureFragment;
import com.jl.module_camera.funnypic.fragment.TakePhotoPictureFragment;

import java.util.Map;

public class ARouter$$Group$$funny_pic implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each entry repeats its key as the path argument and funny_pic as the group. A key whose
    // first segment is not the group is never reached by the group's lazy load. FRAGMENT routes
    // are created reflectively, so each class needs a public no-argument constructor.
    atlas.put("/funny_pic/change_clothing_make_pic", RouteMeta.build(RouteType.FRAGMENT, CustomCameraFragment.class, "/funny_pic/change_clothing_make_pic", "funny_pic", null, -1, -2147483648));
    atlas.put("/funny_pic/picture", RouteMeta.build(RouteType.FRAGMENT, PictureFragment.class, "/funny_pic/picture", "funny_pic", null, -1, -2147483648));
    atlas.put("/funny_pic/upload_video", RouteMeta.build(RouteType.FRAGMENT, UploadVideoFragment.class, "/funny_pic/upload_video", "funny_pic", null, -1, -2147483648));
    atlas.put("/funny_pic/video", RouteMeta.build(RouteType.FRAGMENT, VideoFragment.class, "/funny_pic/video", "funny_pic", null, -1, -2147483648));
    atlas.put("/funny_pic/change_clothing", RouteMeta.build(RouteType.FRAGMENT, ChangeClothingFragment.class, "/funny_pic/change_clothing", "funny_pic", null, -1, -2147483648));
    atlas.put("/funny_pic/change_clothing_picture", RouteMeta.build(RouteType.FRAGMENT, ChangeClothingPictureFragment.class, "/funny_pic/change_clothing_picture", "funny_pic", null, -1, -2147483648));
    atlas.put("/funny_pic/make_picture", RouteMeta.build(RouteType.FRAGMENT, TakePhotoPictureFragment.class, "/funny_pic/make_picture", "funny_pic", null, -1, -2147483648));
    // MakeVideoFragment's @Route annotation names this same path, and the two must stay identical.
    atlas.put("/funny_pic/make_video", RouteMeta.build(RouteType.FRAGMENT, MakeVideoFragment.class, "/funny_pic/make_video", "funny_pic", null, -1, -2147483648));
    atlas.put("/funny_pic/qmdr_save_share_picture", RouteMeta.build(RouteType.FRAGMENT, SaveSharePictureFragment.class, "/funny_pic/qmdr_save_share_picture", "funny_pic", null, -1, -2147483648));
    // The video result page. MakeVideoFragment pushes this path with video_url, videoHeight,
    // videoWidth, dressInfo, position, module and source.
    atlas.put("/funny_pic/qmdr_save_share_video", RouteMeta.build(RouteType.FRAGMENT, SaveShareFragment.class, "/funny_pic/qmdr_save_share_video", "funny_pic", null, -1, -2147483648));
    // The two dress pages come from com.jl.module_camera rather than the funnypic package of the
    // others, yet they belong to this group.
    atlas.put("/funny_pic/qmdr_dress", RouteMeta.build(RouteType.FRAGMENT, DressFragment.class, "/funny_pic/qmdr_dress", "funny_pic", null, -1, -2147483648));
    atlas.put("/funny_pic/qmdr_module_dress", RouteMeta.build(RouteType.FRAGMENT, ModuleFragment.class, "/funny_pic/qmdr_module_dress", "funny_pic", null, -1, -2147483648));
  }
}
