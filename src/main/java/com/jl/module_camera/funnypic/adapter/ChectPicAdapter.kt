/*
 * Shows a mixed list of AddPicEntity rows with BaseMultiItemQuickAdapter, where each entity's
 * itemType picks between the two layouts registered in the constructor. A header row reports event
 * "c_1" when its image is clicked, then passes the item to the registered OnPicClickListener. A
 * picture row shows its overlay frame and reports "c_3" when the entity's status is true, and
 * loads the entity's image with Glide. The name, categoryId, type and source values given at
 * construction go into every report, converted to strings.
 */
package com.jl.module_camera.funnypic.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jl.module_camera.R
import com.jl.module_camera.funnypic.Logger
import com.jl.module_camera.funnypic.room.AddPicEntity
import datareport.DataReporter

class ChectPicAdapter : BaseMultiItemQuickAdapter<AddPicEntity, BaseViewHolder> {

    /**
     * These four values are only used as report arguments, in the same order each time: name,
     * categoryId, type, source.
     */
    var name: String = ""
    var categoryId: Int = 0
    var type: Int = 0
    var source: Int = 0

    /**
     * source defaults to 0, so callers that leave it out report "0".
     */
    constructor(datas: MutableList<AddPicEntity>?, name: String, categoryId: Int, type: Int, source: Int = 0) : super(datas) {
        this.name = name
        this.categoryId = categoryId
        this.type = type
        this.source = source
        // item types: 1 = header, 2 = picture
        addItemType(1, R.layout.item_layout_h_recycle_header)
        addItemType(2, R.layout.item_change_clothing_pic)
    }

    /**
     * 操作
     */
    interface OnPicClickListener {
        /**
         * Called with the header entity whose image was clicked.
         */
        public fun onPicClick(item: AddPicEntity)
    }


    private var mCCPicAdapterListener: OnPicClickListener? = null

    /**
     * Only item types 1 and 2 are handled; any other itemType binds nothing.
     */
    override fun convert(helper: BaseViewHolder, item: AddPicEntity) {
        when (helper.itemViewType) {
            1 -> {
                Logger.log("----------------- > header !")
                // A view keeps a single click listener, so setting it on every bind makes a
                // recycled header report and forward the item it is bound to now.
                helper.getView<ImageView>(R.id.item_layout_h_recycle_header_iv).setOnClickListener {
                    Logger.log(" ----------------> head")
                    DataReporter.report("c_1", "",name,categoryId.toString(),type.toString(),"","",source.toString())
                    // With no listener registered, a click still reports but does nothing else.
                    mCCPicAdapterListener?.onPicClick(item)
                }

            }
            2 -> {
                with(Logger) {
                    log(" ----------------> content")
                    var item_change_clothing_checkpic_iv = helper.getView<ImageView>(R.id.item_change_clothing_checkpic_iv)
                    var item_change_clothing_checkpic_fl = helper.getView<FrameLayout>(R.id.item_change_clothing_checkpic_fl)
                    log(" ----------------> item.status=" + item.status)
                    // The "c_3" report fires on every bind of a row whose status is true, so a
                    // selected row that scrolls back into view is reported again.
                    if (item.status) {
                        DataReporter.report("c_3", "",name,categoryId.toString(),type.toString(),"","",source.toString())
                        item_change_clothing_checkpic_fl.visibility = View.VISIBLE
                    } else {
                        item_change_clothing_checkpic_fl.visibility = View.GONE
                    }
                    // With a null image, no Glide request is made and only a log line is written.
                    if (item.image != null) {
                        Glide.with(context).load(item.image).into(item_change_clothing_checkpic_iv)
                    } else {
                        log("-----------> image is null")
                    }
                }
            }
        }
    }

    /**
     * A null argument is ignored, so the listener already set stays in place; only one listener is
     * held at a time.
     */
    fun setBeginMakePicListener(beginMakePicListener: OnPicClickListener?) {
        if (null != beginMakePicListener) {
            this.mCCPicAdapterListener = beginMakePicListener

        }

    }


    override fun replaceData(newData: Collection<AddPicEntity>) {
        super.replaceData(newData)
    }
}
