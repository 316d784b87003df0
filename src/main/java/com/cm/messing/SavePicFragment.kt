/*
 * Shows an image read from the app's generate_result_img folder above a two-column grid of
 * templates. Tapping a template remembers it and opens a single-image gallery picker. The chosen
 * image's compressed path is sent with that template to the cutout page. ARouter fills fileName,
 * pageSource and isTry from the arguments. A pageSource of 1 or 2 picks the event page id ("mt_sa"
 * or "md_sa"), and any other value sends no events. templateInfo is written on item click and read
 * later by PickResultCallback, so it must be set before openPicker runs.
 */
package com.cm.messing

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jl.module_camera.core.data.template.TemplateInfo
import com.cm.messing.repository.TemplateRepository
import com.jl.module_camera.utils.ImageEngineProvider
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.zm.common.BaseFragment
import com.zm.common.extensions.load
import com.zm.common.router.KueRouter
import com.zm.common.utils.LogUtils
import com.zm.common.utils.ScreenUtils
import configs.Constants
import datareport.EventReporter
import kotlinx.android.synthetic.main.fragment_save_pic.*
import java.io.File
import kotlin.jvm.JvmField

@Route(path = "/qmdr_mine/save_img")
class SavePicFragment : BaseFragment() {
    val logTag = "SavePicFragment"

    /**
     * Name of the file that initView looks up inside generate_result_img.
     */
    @Autowired
    @JvmField
    var fileName: String = ""

    /**
     * Only 1 and 2 produce events; the default -1 or any other value skips every report on this
     * page.
     */
    @Autowired
    @JvmField
    var pageSource: Int = -1

    /**
     * When true, template taps go through the Constants.isVip() check; when false, any user goes
     * straight to the picker.
     */
    @Autowired
    @JvmField
    var isTry: Boolean = false

    /**
     * Created in initView; initData and setupListeners use it, so calling either first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var templateAdapter: TemplateAdapter

    //图库回调 记录当前选择的模版
    private var templateInfo: TemplateInfo? = null

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // The show event "s" goes out only from here, so it is sent on first visibility and not on
        // every return to the page.
        when (pageSource) {
            1 -> {
                EventReporter.reportEvent(
                    pid = "mt_sa",
                    eid = "s"
                )
            }
            2 -> {
                EventReporter.reportEvent(
                    pid = "md_sa",
                    eid = "s"
                )
            }
        }
        // Order matters: initView creates templateAdapter, which both following calls depend on.
        initView()
        initData()
        setupListeners()

    }

    private fun initData() {
        // The list comes back directly and replaces the adapter's whole data set in one step.
        val list = TemplateRepository.loadTemplates(null, 10, true)
        templateAdapter.setNewData(list)
    }

    private fun initView() {
        // Both context and getExternalFilesDir may be null, and the elvis fallback keeps a null
        // parent out of the File constructor.
        val file = File(context?.getExternalFilesDir("")?.toString() ?: "", "generate_result_img")
        LogUtils.tag(logTag).d(file.absolutePath)
        // Only the folder is checked; if the named file is missing or undecodable, decodeFile
        // returns null and the ImageView shows no bitmap.
        if (file.exists()) {
            val file1 = File(file.toString(), fileName)
            val loadImageFromStorage = BitmapFactory.decodeFile(file1.absolutePath)
            LogUtils.tag(logTag).d(file1.absolutePath)
            iv_example.setImageBitmap(loadImageFromStorage)
        }

        templateAdapter = TemplateAdapter(R.layout.item_template_view)
        // Two columns; the decoration below must use the same span count 2 for its spacing to line
        // up.
        rv_template.layoutManager = GridLayoutManager(rv_template.context, 2)
        rv_template.adapter = templateAdapter
        // 10 dp turned into pixels, e.g. 30 px on a density-3 screen.
        val space = ScreenUtils.dpToPxInt(10f)

        rv_template.addItemDecoration(GridSpacingItemDecoration(2, space, false))

    }

    private fun setupListeners() {
        // The navigation arrow goes back first and then reports rid "3", the same result code
        // onBackPressed sends.
        toolbar.setNavigationOnClickListener {
            router.back()
            when (pageSource) {
                1 -> {
                    EventReporter.reportWithResult(
                        pid = "mt_sa",
                        eid = "c",
                        rid = "3"
                    )
                }
                2 -> {
                    EventReporter.reportWithResult(
                        pid = "md_sa",
                        eid = "c",
                        rid = "3"
                    )
                }
            }
        }
        // The continue button reports rid "1" before going back, which is the reverse order of the
        // toolbar handler.
        btn_goon_make.setOnClickListener {
            when (pageSource) {
                1 -> {
                    EventReporter.reportWithResult(
                        pid = "mt_sa",
                        eid = "c",
                        rid = "1"
                    )
                }
                2 -> {
                    EventReporter.reportWithResult(
                        pid = "md_sa",
                        eid = "c",
                        rid = "1"
                    )
                }
            }
            router.back()
        }

        // Both branches report rid "2" with the template's title, subTitle and templateName and
        // then open the picker; only the trial branch checks VIP status first.
        templateAdapter.setOnItemClickListener { adapter, view, position ->
            if (isTry){
                if (Constants.isVip()){
                    // Stored before openPicker because PickResultCallback reads it with !! once
                    // the gallery returns.
                    templateInfo = templateAdapter.getItem(position)
                    when (pageSource) {
                        1 -> {
                            EventReporter.reportWithExtras(
                                pid = "mt_sa",
                                eid = "c",
                                rid = "2",
                                extField1 = templateInfo?.title,
                                extField2 = templateInfo?.subTitle,
                                extField3 = templateInfo?.templateName
                            )
                        }
                        2 -> {
                            EventReporter.reportWithExtras(
                                pid = "md_sa",
                                eid = "c",
                                rid = "2",
                                extField1 = templateInfo?.title,
                                extField2 = templateInfo?.subTitle,
                                extField3 = templateInfo?.templateName
                            )
                        }
                    }
                    openPicker()
                }else{
                    // Non-VIP trial users go to the VIP page with source 7; the picker is not
                    // opened and templateInfo keeps its earlier value.
                    KueRouter.push("/qmdr_mine/vip",
                        mapOf("source" to 7))
                }
            }else{
                templateInfo = templateAdapter.getItem(position)
                when (pageSource) {
                    1 -> {
                        EventReporter.reportWithExtras(
                            pid = "mt_sa",
                            eid = "c",
                            rid = "2",
                            extField1 = templateInfo?.title,
                            extField2 = templateInfo?.subTitle,
                            extField3 = templateInfo?.templateName
                        )
                    }
                    2 -> {
                        EventReporter.reportWithExtras(
                            pid = "md_sa",
                            eid = "c",
                            rid = "2",
                            extField1 = templateInfo?.title,
                            extField2 = templateInfo?.subTitle,
                            extField3 = templateInfo?.templateName
                        )
                    }
                }
                openPicker()
            }
        }

    }

    /**
     * Inner so it can read this fragment's templateInfo and router when the gallery returns.
     */
    private inner class PickResultCallback : OnResultCallbackListener<LocalMedia> {
        @SuppressLint("LogNotTimber")
        override fun onResult(result: MutableList<LocalMedia>) {
            // The picker runs in single-selection mode, so only the first item is used; an empty
            // result does nothing.
            if (result.size > 0) {
                // The compressed path is used because openPicker turns on isCompress(true).
                val compressPath = result[0].compressPath
                LogUtils.tag("Path").d(compressPath)
                // The template and image path travel as route parameters, with pageSource fixed at
                // 4 for the cutout page.
                router.push(
                    "/qmdr_mine/cutout_img", mapOf(
                        "templateInfo" to templateInfo!!,
                        "imgLocalPath" to compressPath,
                        "pageSource" to 4
                    )
                )
            }
        }

        /**
         * Cancelling leaves templateInfo set; the next item tap overwrites it.
         */
        override fun onCancel() {
        }

    }

    /**
     * Reports rid "3" like the toolbar arrow, then leaves the consumed or not-consumed decision to
     * BaseFragment.
     */
    override fun onBackPressed(): Boolean {
        when (pageSource) {
            1 -> {
                EventReporter.reportWithResult(
                    pid = "mt_sa",
                    eid = "c",
                    rid = "3"
                )
            }
            2 -> {
                EventReporter.reportWithResult(
                    pid = "md_sa",
                    eid = "c",
                    rid = "3"
                )
            }
        }
        return super.onBackPressed()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_save_pic, container, false)
    }


    /**
     * Nested rather than inner, so it holds no reference to the fragment; it starts with no data
     * until initData supplies the list.
     */
    class TemplateAdapter constructor(
        layoutResId: Int
    ) : BaseQuickAdapter<TemplateInfo, BaseViewHolder>(
        layoutResId, null
    ) {
        override fun convert(holder: BaseViewHolder, item: TemplateInfo) {

            val iv = holder.getView<ImageView>(R.id.img_template)
            // The card view is hidden for every row, whatever the template.
            holder.getView<CardView>(R.id.card_view).visibility = View.GONE
            // The image comes from resultUrl through the load extension, while the caption shows
            // templateName.
            iv.load(item.resultUrl)
            holder.setText(R.id.tv_title, item.templateName)
        }
    }

    /**
     * Images only, one pick at a time, compressed. The result goes to a new PickResultCallback, so
     * every caller sets templateInfo before calling this.
     */
    private fun openPicker() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(ImageEngineProvider.getEngine())
            .selectionMode(PictureConfig.SINGLE)
            .isSingleDirectReturn(false)
            .isCompress(true)
            .isWeChatStyle(true)
            .forResult(PickResultCallback())
    }
}
