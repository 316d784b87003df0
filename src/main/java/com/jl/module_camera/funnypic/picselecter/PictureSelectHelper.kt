/*
 * Two entry points to the picture selector library: open shows the album-or-camera dialog with the
 * PicSelectParams as its result listener, while pickPicture starts the gallery directly for a
 * single image.
 */
package com.jl.module_camera.funnypic.picselecter

import androidx.fragment.app.FragmentActivity
import com.jl.module_camera.funnypic.params.PicSelectParams
import com.jl.module_camera.utils.ImageEngineProvider
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener

object PictureSelectHelper {
    /** The choice of album or camera; the photo goes to [params]. */
    fun open(activity: FragmentActivity, params: PicSelectParams) =
        PicTypeForSelectButtonDialog(activity, params, true).show()

    /** One picture from the album, compressed when [compress]. */
    fun pickPicture(activity: FragmentActivity, callback: OnResultCallbackListener<LocalMedia>, compress: Boolean) {
        // Single selection with direct return closes the gallery on the first tap, so the callback
        // gets one item; isCamera(false) leaves out the shooting tile inside the grid.
        PictureSelector.create(activity)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(ImageEngineProvider.getEngine())
            .selectionMode(PictureConfig.SINGLE)
            .isSingleDirectReturn(true)
            .isCompress(compress)
            .isCamera(false)
            .forResult(callback)
    }
}
