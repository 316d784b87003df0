package com.jl.module_camera.funnypic.params

import android.content.Context
import com.cm.messing.funnypic.viewmodel.ChangeClothingVM
import com.jl.module_camera.funnypic.room.AddPicEntity
import com.jl.module_camera.funnypic.room.FunnyPicDataBase
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import datareport.DataReporter
import entity.DressInfo

/**
 * A photo picked for outfit [type] (its name; [typeId] its id): it joins the user's photo strip,
 * whose observers go on making. [path], [category] and [style] say where the pick started.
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
        val photo = result.firstOrNull()?.let { it.compressPath ?: it.realPath ?: it.path } ?: return
        viewModel.videoId = typeId
        viewModel.imagePath = photo
        DataReporter.report("pic_select", type, typeId, category, path, style)
        FunnyPicDataBase.getInstance(context).picDao().insert(AddPicEntity(2, photo, System.currentTimeMillis()))
    }

    override fun onCancel() {
        DataReporter.report("pic_select_cancel", type, typeId, category, path, style)
    }
}
