/*
 * Lists the first page of one catalog category in a two-column grid. Tapping a template opens the
 * photo picker, and the first photo chosen travels with that template to the cut-out route. The
 * templates list is both the adapter's data and the lookup for clicks, so a click position indexes
 * it directly.
 */
package com.jl.module_camera

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jl.module_camera.api.CameraApi
import com.jl.module_camera.core.data.template.TemplateInfo
import com.jl.module_camera.core.data.template.TitleInfo
import com.jl.module_camera.funnypic.picselecter.PictureSelectHelper
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.zm.common.BaseFragment

/** The templates of one catalog category (argument "titleInfo"), in a grid; [index] is its place in the strip. */
class HomeListFragment(val index: Int = 0) : BaseFragment() {
    val templates = mutableListOf<TemplateInfo>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_home_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fails at once if the fragment was made without arguments or without a TitleInfo under
        // titleInfo.
        val titleInfo = requireArguments().getSerializable("titleInfo") as TitleInfo
        // onViewCreated runs again whenever the view is rebuilt while the fragment lives on, as
        // after returning from the back stack. Clearing first keeps the grid from repeating every
        // template.
        templates.clear()
        // The list is read synchronously on the main thread, and the first catalog read also
        // parses the asset here. Null entries are dropped so every position holds a template.
        templates.addAll(CameraApi.loadTemplateList(titleInfo, 1, false).orEmpty().filterNotNull())
        view.findViewById<RecyclerView>(R.id.rv_template).apply {
            layoutManager = GridLayoutManager(context, 2)
            adapter = TemplateAdapter(R.layout.item_template_view).apply {
                setNewData(templates)
                // position is looked up in templates, so the adapter must show exactly this list
                // with no header rows.
                setOnItemClickListener { _, _, position -> pickPhotoFor(templates[position]) }
            }
        }
    }

    /** A photo for [template], then the cut-out page. */
    private fun pickPhotoFor(template: TemplateInfo) {
        PictureSelectHelper.pickPicture(requireActivity(), object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: MutableList<LocalMedia>) {
                // No photo means no navigation, and any photos after the first are ignored.
                if (result.isEmpty()) return
                router.push(
                    "/qmdr_mine/cutout_img",
                    mapOf("templateInfo" to template, "imgLocalPath" to result[0].compressPath, "pageSource" to 1)
                )
            }

            override fun onCancel() {}
        }, true)
    }

    class TemplateAdapter(layoutResId: Int) : BaseQuickAdapter<TemplateInfo, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder, item: TemplateInfo) {
            Glide.with(context).load(item.resultUrl).into(helper.getView<ImageView>(R.id.img_template))
            helper.setText(R.id.tv_title, item.templateName)
        }
    }
}
