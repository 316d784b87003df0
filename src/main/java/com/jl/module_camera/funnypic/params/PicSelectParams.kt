/*
 * Receives the picture selector's result for one outfit pick. The first photo goes into the shared
 * change-clothing view model, is reported, and is stored as a strip row, so observers of add_pic
 * see it. When an item is attached, the matching change-clothing route is pushed with that item as
 * a one-element list at position 0. A cancel is only reported.
 */
package com.jl.module_camera.funnypic.params

import android.content.Context
import com.cm.messing.funnypic.viewmodel.ChangeClothingVM
import com.jl.module_camera.funnypic.room.AddPicEntity
import com.jl.module_camera.funnypic.room.FunnyPicDataBase
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.zm.common.router.KueRouter
import datareport.DataReporter
import entity.DressInfo

/**
 * A photo picked for outfit [type] (its name; [typeId] its id): it joins the user's photo strip,
 * whose observers go on making. [path], [category] and [style] say where the pick started; a pick
 * made for an [item] outside its change-clothing page opens that page for it (style 1: the picture
 * one) as module [category].
 */
class PicSelectParams(
    val context: Context,
    val viewModel: ChangeClothingVM,
    val type: String,
    val path: String,
    val typeId: String,
    val category: String,
    val style: Int = 0,
    val item: DressInfo? = null
) : OnResultCallbackListener<LocalMedia> {

    override fun onResult(result: MutableList<LocalMedia>) {
        // Prefers the compressed file, then the real path, then the raw path. An empty result, or
        // a photo with all three null, ends here with nothing set, reported or stored.
        val photo = result.firstOrNull()?.let { it.compressPath ?: it.realPath ?: it.path } ?: return
        viewModel.videoId = typeId
        viewModel.imagePath = photo
        DataReporter.report("pic_select", type, typeId, category, path, style)
        // Type 2 makes this a photo row rather than the add row; the insert runs on the calling
        // thread.
        FunnyPicDataBase.getInstance(context).picDao().insert(AddPicEntity(2, photo, System.currentTimeMillis()))
        item?.let {
            val page = if (style == 1) "/funny_pic/change_clothing_picture" else "/funny_pic/change_clothing"
            // category must hold a decimal integer such as "3"; toInt throws NumberFormatException
            // on anything else.
            KueRouter.push(page, mapOf("data" to arrayListOf(it), "position" to 0, "type" to category.toInt()))
        }
    }

    override fun onCancel() {
        DataReporter.report("pic_select_cancel", type, typeId, category, path, style)
    }
}
