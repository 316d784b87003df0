/*
 * Shows a saved result image and reports page events tagged by sourceType. On first visibility it
 * reports a show event, then loads the named file from the app's generate_result_img folder into
 * iv_example, scaled to screen width. It also wires the toolbar back arrow and the continue
 * button, each of which reports a click and pops the route. A gallery picker path forwards a
 * chosen image, the templateInfo and a page source to the cutout route, and TemplateAdapter
 * renders template rows.
 */
package com.jl.module_camera

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jl.module_camera.core.data.template.TemplateInfo
import com.jl.module_camera.utils.ImageEngineProvider
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.zm.common.BaseFragment
import com.zm.common.extensions.load
import com.zm.common.utils.LogUtils
import com.zm.common.utils.ScreenUtils
import datareport.DataReporter
import java.io.File
import kotlin.jvm.JvmField

@Route(path = "/qmdr_mine/save_img")
class SavePicFragment : BaseFragment() {

    private var adapter: TemplateAdapter? = null
    val TAG = "SavePicFragment"

    /**
     * Name of the image file to show, looked up inside generate_result_img under the app's
     * external files directory.
     */
    @Autowired
    @JvmField
    var imageFileName: String = ""

    // 1 and 2 select which report event ids are sent
    @Autowired
    @JvmField
    var sourceType: Int = -1

    /**
     * Template sent along with the picked image to the cutout page; onResult asserts it is
     * non-null.
     */
    private var templateInfo: TemplateInfo? = null

    /**
     * Opens the gallery for a single compressed image in WeChat style, and the choice comes back
     * through MediaResultListener.
     */
    private fun openImagePicker() {
        //打开相册
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(ImageEngineProvider.get())
            .selectionMode(PictureConfig.SINGLE)
            .isSingleDirectReturn(false) //是否单选且自动返回
            .isCompress(true)
            .isWeChatStyle(true) //是否是微信样式
            .forResult(MediaResultListener())
    }


    /**
     * Builds the path to the saved result image, decodes it and hands the bitmap to Glide, then
     * resizes iv_example once the load succeeds.
     */
    private fun initView() {
        val context = context
        // With no context or no external files directory, the parent is empty, so File resolves
        // the folder against the system default directory instead of app storage.
        val picDirPath = context?.getExternalFilesDir("")?.toString() ?: ""
        val picDir = File(picDirPath, "generate_result_img")
        LogUtils.tag(TAG).d(picDir.absolutePath)
        // If the folder is missing, no load starts and the image view keeps its layout size.
        if (picDir.exists()) {
            val picFile = File(picDir.toString(), imageFileName)
            // Decoded up front so its pixel size can be read when sizing the view; BitmapFactory
            // returns null for a missing or undecodable file.
            val bitmap = BitmapFactory.decodeFile(picFile.absolutePath)
            LogUtils.tag(TAG).d(picFile.absolutePath)
            requireView().let {
                Glide.with(this)
                    .load(bitmap)
                    .apply(RequestOptions())
                    .addListener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            val bitmapHeight = bitmap.height
                            // Keeps the aspect ratio at full screen width with integer division,
                            // e.g. a screen 1080 wide and a 720x1280 bitmap give 1080*1280/720 =
                            // 1920.
                            val imgHeight = ScreenUtils.getScreenWidth() * bitmapHeight / bitmap.width
                            val imageView = it.findViewById<ImageView>(R.id.iv_example)
                            val layoutParams = imageView.layoutParams
                            // Width is forced to screen width so it matches the height computed
                            // above.
                            layoutParams.width = ScreenUtils.getScreenWidth()
                            layoutParams.height = imgHeight
                            // Returning false lets Glide still set the drawable into iv_example.
                            return false
                        }

                    })
                    .into(it.findViewById(R.id.iv_example))
            }
        }
    }

    /**
     * Toolbar navigation pops the route and then reports a back click; the continue button reports
     * its own click and then pops the route.
     */
    private fun bindClickListeners() {
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            router.back()
            onBackBtnClicked()
        }
        requireView().findViewById<TextView>(R.id.btn_goon_make).setOnClickListener {
            // Source 1 reports under "mt_sa" and source 2 under "md_sa"; any other value sends
            // nothing.
            if (sourceType == 1) {
                DataReporter.reportEvent("mt_sa", "c", "1")
            } else if (sourceType == 2) {
                DataReporter.reportEvent("md_sa", "c", "1")
            }
            router.back()
        }
    }

    /**
     * System back reports the same event as the toolbar arrow, then leaves handling to the base
     * class.
     */
    override fun onBackPressed(): Boolean {
        onBackBtnClicked()
        return super.onBackPressed()
    }

    private fun onBackBtnClicked() {
        // The click value differs by source: "3" for source 1 and "2" for source 2.
        if (sourceType == 1) {
            DataReporter.reportEvent("mt_sa", "c", "3")
        } else if (sourceType == 2) {
            DataReporter.reportEvent("md_sa", "c", "2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_save_pic, container, false)
    }


    /**
     * Reports the page-shown event, then fills the view and binds clicks. Both steps call
     * requireView, so they need the layout inflated in onCreateView.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        if (sourceType == 1) {
            DataReporter.reportEvent("mt_sa", "s")
        } else if (sourceType == 2) {
            DataReporter.reportEvent("md_sa", "s")
        }
        initView()
        bindClickListeners()

    }

    /**
     * 相册返回结果
     */
    private inner class MediaResultListener : OnResultCallbackListener<LocalMedia> {
        @SuppressLint("LogNotTimber")
        override fun onResult(result: MutableList<LocalMedia>) {
            // An empty result is ignored, and with single selection only the first item is used.
            if (result.size > 0) {
                val media = result[0]
                // compressPath is used because the picker was opened with compression on.
                val path = media.compressPath
                LogUtils.tag("Path").d(path)
                val data: MutableMap<String, Any> =
                    HashMap()
                // The !! throws if templateInfo is still null when a result arrives.
                data["templateInfo"] = templateInfo!!
                data["imgLocalPath"] = path
                data["pageSource"] = 4
                // Passes the template, the local image path and a pageSource of 4 to the cutout
                // route.
                router.push("/qmdr_mine/cutout_img", data)
            }
        }

        override fun onCancel() {
        }

    }

    /**
     * 适配器
     */
    class TemplateAdapter(layoutId: Int) :
        BaseQuickAdapter<TemplateInfo, BaseViewHolder>(layoutId, null) {
        override fun convert(helper: BaseViewHolder, item: TemplateInfo) {
            val iv: ImageView = helper.getView(R.id.img_template)
            helper.getView<CardView>(R.id.card_view).visibility = View.GONE
            iv.load(item.resultUrl)
            helper.setText(R.id.tv_title, item.templateName)
        }
    }
}
