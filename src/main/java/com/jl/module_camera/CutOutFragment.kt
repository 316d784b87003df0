/*
 * Lets the user supply a photo, cuts the person out of it on a background thread, and places the
 * result as a role over template foreground and background layers, with two horizontal lists for
 * browsing templates and their sub-titles. onFragmentFirstVisible runs initView, initData and
 * bindListeners in that order, because the adapters and dialog must exist before initData fills
 * them and before listeners are attached. A two-stage ProgressBar animation, 0 to 9500 over 3 s
 * and then 9500 to 10000 over 500 ms once cutOutImage finishes, decides when the result or the
 * failure panel appears. cutoutBitmap holds a successful cut-out; while it is non-null, back
 * actions open the tips dialog, and saving requires it.
 */
package com.jl.module_camera

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jl.module_camera.api.CameraApi
import com.cm.messing.component.TipsDialog
import com.jl.module_camera.core.data.template.SubTitleInfo
import com.jl.module_camera.core.data.template.TemplateDetailInfo
import com.jl.module_camera.core.data.template.TemplateInfo
import com.jl.module_camera.funnypic.picselecter.PictureSelectHelper
import com.jl.module_camera.utils.ImageSaver
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.sdks.layeredimageview.LayeredImageViewContainer
import com.zm.common.BaseFragment
import com.zm.common.extensions.load
import com.zm.common.router.KueRouter
import com.zm.common.utils.LogUtils
import com.zm.common.utils.ToastUtils
import configs.Constants
import configs.FKUtils
import datareport.DataReporter
import java.io.File
import org.jetbrains.annotations.NotNull
import org.jetbrains.annotations.Nullable

@Route(path = "/qmdr_mine/cutout_img")
class CutOutFragment : BaseFragment() {

    /**
     * Injected from the "templateInfo" argument, replaced whenever a template is tapped, and its
     * firstLevelId chooses the branch in initData.
     */
    @Autowired
    @JvmField
    var templateInfo: TemplateInfo? = null
    @Autowired
    @JvmField
    var isFkTry = false

    /**
     * Assigned in every branch of initData; it supplies both lists and the sub-title lookup.
     */
    private lateinit var subInfo: CameraApi.CameraSubInfo
    private lateinit var subTitleAdapter: SubTitleAdapter
    private lateinit var subTemplateAdapter: SubTemplateAdapter
    /**
     * Assigned by populateAdapters for the first template and again on each template tap;
     * loadLayerBitmaps reads it.
     */
    private lateinit var templateDetailInfo: TemplateDetailInfo
    private lateinit var tipsDialog: TipsDialog
    /**
     * Set only on the success path of the final progress frame, and stays null if the cut-out
     * returned no bitmap.
     */
    private var cutoutBitmap: Bitmap? = null


    /**
     * Holds whichever progress stage is current, so the second stage and onDestroyView can cancel
     * it.
     */
    @Nullable
    var progressAnimator: ObjectAnimator? = null

    // 启动进度条动画
    private fun startProgressAnimation(duration: Long, start: Int, end: Int) {
        progressAnimator =
            ObjectAnimator.ofInt(requireView().findViewById<ProgressBar>(R.id.progress_num), "progress", start, end).apply {
                this.duration = duration
                this.interpolator = DecelerateInterpolator()
                this.start()
                addUpdateListener { circularAnimation ->
                    val animatedValue = circularAnimation.animatedValue as Int
                    requireView().findViewById<ProgressBar>(R.id.progress_num).progress = animatedValue
                    requireView().findViewById<TextView>(R.id.progress_detail).text =
                        "${animatedValue / 100}%"
                }
            }
    }

    /**
     * Picks one of three exclusive cases by which URLs are empty. If both are empty, nothing runs
     * and the previous template's layers stay on screen.
     */
    private fun loadLayerBitmaps() {
        // Neither layer is cleared first here; each Glide target replaces its layer whenever its
        // own load completes, so the two may arrive in either order.
        if (!TextUtils.isEmpty(templateDetailInfo.bgUrl) && !TextUtils.isEmpty(templateDetailInfo.fgUrl)) {
            // load foreground part
            Glide.with(this)
                .asBitmap()
                .load(templateDetailInfo.fgUrl)
                .into(object : SimpleTarget<Bitmap>() {
                    // Glide delivers the result on the main thread; requireView throws if the view
                    // is gone by then.
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        requireView().findViewById<LayeredImageViewContainer>(R.id.iv_cutout_result)
                            .setForegroundBitmap(resource)
                    }
                })
            // load background part
            Glide.with(this)
                .asBitmap()
                .load(templateDetailInfo.bgUrl)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        requireView().findViewById<LayeredImageViewContainer>(R.id.iv_cutout_result)
                            .setBackgroundBitmap(resource)
                    }
                })
        }
        // Clearing the background first keeps a previous template's background from staying under
        // the new foreground.
        if (!TextUtils.isEmpty(templateDetailInfo.fgUrl) && TextUtils.isEmpty(templateDetailInfo.bgUrl)) {
            // only a foreground part
            requireView().findViewById<LayeredImageViewContainer>(R.id.iv_cutout_result).setBackgroundBitmap(null)
            Glide.with(this)
                .asBitmap()
                .load(templateDetailInfo.fgUrl)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        requireView().findViewById<LayeredImageViewContainer>(R.id.iv_cutout_result)
                            .setForegroundBitmap(resource)
                    }
                })
        }
        // Mirror of the case above: the foreground is cleared so only the new background is shown.
        if (TextUtils.isEmpty(templateDetailInfo.fgUrl) && !TextUtils.isEmpty(templateDetailInfo.bgUrl)) {
            // only a background part
            requireView().findViewById<LayeredImageViewContainer>(R.id.iv_cutout_result).setForegroundBitmap(null)
            Glide.with(this)
                .asBitmap()
                .load(templateDetailInfo.bgUrl)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        requireView().findViewById<LayeredImageViewContainer>(R.id.iv_cutout_result)
                            .setBackgroundBitmap(resource)
                    }
                })
        }
    }

    /**
     * Injected from the "imgLocalPath" argument, with "" when it is absent; read by the second and
     * third branches of initData.
     */
    @Autowired
    @JvmField
    @NotNull
    var imgLocalPath = ""


    /**
     * Read by the back button to choose a destination and sent with most reports. The injector
     * uses Bundle.getInt, which yields 0 for a missing key, so -1 only stays if injection never
     * runs.
     */
    @Autowired
    @JvmField
    var pageSource: Int = -1

   var mode: Int = -1

    /**
     * Must run before initData, because populateAdapters hands data to these adapters and
     * bindListeners attaches listeners to them and to tipsDialog.
     */
    @SuppressLint("SuspiciousIndentation")
    private fun initView() {
        subTitleAdapter = SubTitleAdapter(R.layout.item_sub_title)
        subTemplateAdapter = SubTemplateAdapter(R.layout.item_cutout)
        requireView().findViewById<RecyclerView>(R.id.rv_sub_title).run {
            this.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            adapter = subTitleAdapter
        }
        requireView().findViewById<RecyclerView>(R.id.rv_sub_templates).run {
            this.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            adapter = subTemplateAdapter
        }
        tipsDialog = TipsDialog(requireActivity())
    }

    /**
     * The picked image comes back through PhotoResultCallback, which passes its path to
     * showSelectedImage.
     */
    private fun openImagePicker() {
        PictureSelectHelper.pickPicture(requireActivity(), PhotoResultCallback(), true)
    }

    /**
     * Starts the first progress stage, hides the add button and shows the cut-out panel before any
     * work begins, so the bar moves while cutOutImage runs.
     */
    private fun showSelectedImage(imagePath: String) {
        startProgressAnimation(3000, 0, 9500)
        requireView().findViewById<ImageView>(R.id.iv_add_person).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rel_cutout).visibility = View.VISIBLE
        if (!TextUtils.isEmpty(imagePath)) {
            DataReporter.report(
                "mt_ma",
                "mat",
                templateInfo?.title,
                templateInfo?.subTitle,
                templateInfo?.templateName,
                pageSource=pageSource.toString()
            )
            // Shows the chosen photo as a preview under the progress panel while the cut-out runs.
            requireView().findViewById<ImageView>(R.id.iv_wait_cutout)
                .setImageBitmap(BitmapFactory.decodeFile(imagePath))

            // cutOutImage is called on a new thread so the main thread is not blocked during the
            // cut-out.
            Thread(Runnable {
                CameraApi.cutOutImage(imagePath, object : CameraApi.CameraProgressCallback {
                    // Reports the failure with the throwable's message, then replaces the progress
                    // panel with the no-person panel.
                    override fun onError(action: Int, t: Throwable?) {
                        DataReporter.report(
                            "mt_ma",
                            "mat_f",
                            templateInfo?.title,
                            templateInfo?.subTitle,
                            templateInfo?.templateName,
                            "",
                            t?.message.toString()
                        )
                        requireView().findViewById<LinearLayout>(R.id.ll_no_person).visibility = View.VISIBLE
                        requireView().findViewById<RelativeLayout>(R.id.rel_cutout).visibility = View.GONE
                        t?.printStackTrace()
                    }

                    override fun onFinish(action: Int, errorCode: Int, bitmap: Bitmap?) {
                        // This is the final 500 ms stage from 95% to 100%. The result is applied
                        // only when the value reaches 10000. The first stage stops here if it is
                        // still running.
                        progressAnimator?.cancel()
                        // Starts at 9500, where the first stage ends, so the bar continues without
                        // jumping back.
                        progressAnimator = ObjectAnimator.ofInt(
                            requireView().findViewById<ProgressBar>(R.id.progress_num),
                            "progress",
                            9500,
                            10000
                        ).apply {
                            this.duration = 500
                            this.interpolator = DecelerateInterpolator()
                            this.start()

                            addUpdateListener { circularAnimation ->
                                if(context != null) {
                                    val animatedValue = circularAnimation.animatedValue as Int
                                    requireView().findViewById<ProgressBar>(R.id.progress_num).progress = animatedValue
                                    requireView().findViewById<TextView>(R.id.progress_detail).text =
                                        "${animatedValue / 100}%"
                                    // Only the final frame, 10000, applies the outcome; earlier
                                    // frames just move the bar and the label.
                                    if (animatedValue >= 10000) {
                                        // Cancelling on the final frame ensures the outcome below
                                        // is applied once.
                                        if (circularAnimation?.isRunning == true) circularAnimation.cancel()
                                        // Error code 0 is success; any other value goes to the
                                        // failure branch and is reported as a string.
                                        if (errorCode == 0) {
                                            DataReporter.report(
                                                "mt_ma",
                                                "mat_s",
                                                templateInfo?.title,
                                                templateInfo?.subTitle,
                                                templateInfo?.templateName,pageSource=pageSource.toString()
                                            )
                                            requireView().findViewById<RelativeLayout>(R.id.rel_cutout).visibility =
                                                View.GONE
                                            // Stored before the null check, so a null bitmap
                                            // leaves cutoutBitmap null and later blocks saving.
                                            cutoutBitmap = bitmap
                                            if (bitmap != null) {
                                                requireView().findViewById<LayeredImageViewContainer>(R.id.iv_cutout_result)
                                                    .addRole(bitmap, true)
                                            }
                                        } else {
                                            DataReporter.report(
                                                "mt_ma",
                                                "mat_f",
                                                templateInfo?.title,
                                                templateInfo?.subTitle,
                                                templateInfo?.templateName,
                                                errorCode = errorCode.toString()
                                            )
                                            requireView().findViewById<LinearLayout>(R.id.ll_no_person).visibility =
                                                View.VISIBLE
                                            requireView().findViewById<RelativeLayout>(R.id.rel_cutout).visibility =
                                                View.GONE
                                        }
                                    }
                                }
                            }
                        }
                    }

                })
            }).start()
        }
    }

    /**
     * Only the first picked item is used, through its compressPath; an empty result list does
     * nothing.
     */
    private inner class PhotoResultCallback : OnResultCallbackListener<LocalMedia> {
        @SuppressLint("LogNotTimber")
        override fun onResult(result: List<LocalMedia>) {

            if (result.size > 0) {
                val imagePath: String = result[0].compressPath
                LogUtils.tag("Path").d(imagePath)

                showSelectedImage(imagePath)
            }
        }

        override fun onCancel() {}
    }


    /**
     * Keeps one selected row by position; that row's text is marked selected and drawn bold, and
     * every other row is reset, since views are recycled.
     */
    class SubTitleAdapter(layoutResId: Int) :
        BaseQuickAdapter<SubTitleInfo, BaseViewHolder>(layoutResId) {

        var selectedPosition = 0

        override fun convert(helper: BaseViewHolder, item: SubTitleInfo) {
            val textView = helper.getView<TextView>(R.id.tv_sub_title)
            helper.setText(R.id.tv_sub_title, item.subTitle)
            if (helper.adapterPosition == selectedPosition) {
                textView.isSelected = true
                textView.typeface = Typeface.DEFAULT_BOLD
            } else {
                textView.isSelected = false
                textView.typeface = Typeface.DEFAULT
            }
        }

        /**
         * Redraws every row so the old selection loses its styling as well.
         */
        fun selectPosition(position: Int) {
            selectedPosition = position
            notifyDataSetChanged()
        }
    }

    /**
     * Shows the bg_select overlay only on the selected template row and hides it on every other
     * row.
     */
    class SubTemplateAdapter(layoutResId: Int) :
        BaseQuickAdapter<TemplateInfo, BaseViewHolder>(layoutResId) {
        var selectedPosition = 0

        override fun convert(helper: BaseViewHolder, item: TemplateInfo) {
            helper.getView<ImageView>(R.id.img_cutout_template).load(item.resultUrl)
            helper.getView<View>(R.id.bg_select).run {
                visibility = if (helper.adapterPosition == selectedPosition) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }

        fun selectPosition(position: Int) {
            selectedPosition = position
            notifyDataSetChanged()
        }
    }

    /**
     * Linear search that returns the first sub-title equal to title, and 0 when none matches, so
     * an unknown sub-title selects the first tab.
     */
    private fun findSubTitleIndex(title: String): Int {
        subInfo.subTitleList.forEachIndexed { index, subTitleInfo ->
            if (title == subTitleInfo.subTitle) {
                return index
            }
        }

        return 0
    }

    @SuppressLint("SuspiciousIndentation")
    private fun initData() {
        // Branches on sentinel firstLevelId values. A null templateInfo never equals either
        // sentinel, so it falls through to the last branch.
        if (Int.MAX_VALUE == templateInfo?.firstLevelId){
            mode = 3
            subInfo = CameraApi.getSubInfos(null, 6)
        // Empty when there is no context or no external files directory.
        val savePath = context?.getExternalFilesDir("")?.toString() ?: ""
            val filePath = File(
                savePath,
                "self_camera_path"
            )
            // The check covers the directory; the file inside it is named by
            // ImageSaver.generateFileName().
            if (filePath.exists()){
                val fileName = ImageSaver.generateFileName()
                val file = File(
                    filePath.toString(),
                    fileName
                )
                showSelectedImage(file.absolutePath)
            }
        }else if (Int.MIN_VALUE == templateInfo?.firstLevelId){
            mode = 3
            subInfo = CameraApi.getSubInfos(null, 6)
            val filepath = File(imgLocalPath)
            if (filepath.exists()) {
                showSelectedImage(filepath.absolutePath)
            }

        }else {
            // Unlike the two branches above, this passes the current templateInfo to getSubInfos
            // and leaves mode unchanged.
            subInfo = CameraApi.getSubInfos(templateInfo, 7)
            val file = File(imgLocalPath)
            if (file.exists()) {
                showSelectedImage(file.absolutePath)
            }
        }



        // Runs after subInfo is assigned in every branch, so the lists and first template are set
        // even when no image starts a cut-out.
        populateAdapters()
    }

    /**
     * Wires every button, both list taps and the dialog result. It must run after initView,
     * because it uses the adapters and tipsDialog.
     */
    private fun bindListeners() {
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // A finished cut-out makes back open the tips dialog instead of leaving the page; the
            // "c" report below is sent in both cases.
            if (cutoutBitmap != null) {
                DataReporter.report("mt_ma", "tip_s",pageSource=pageSource.toString())
                tipsDialog.show()
            } else {
                // Sources 1 and 2 share one target, 3 goes to the camera page, and any other
                // value, including 0 from a missing argument, goes back.
                when (pageSource) {
                    1, 2 -> router.forward("", 0)
                    3 -> router.forward("/qmdr_mine/camera", 0)
                    else -> router.back()
                }
            }
            DataReporter.report("mt_ma",  "c", "6",pageSource=pageSource.toString())
        }
        requireView().findViewById<ImageView>(R.id.btn_back_home).setOnClickListener {
            router.forward("", 0)
            DataReporter.report("mt_ma",  "c", "5",pageSource=pageSource.toString())
        }
        requireView().findViewById<ImageView>(R.id.iv_add_person).setOnClickListener {
            openImagePicker()
        }
        requireView().findViewById<TextView>(R.id.btn_add_person).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.ll_no_person).visibility = View.GONE
            openImagePicker()
            DataReporter.report("mt_ma","c", "3",pageSource=pageSource.toString())
        }
        requireView().findViewById<TextView>(R.id.btn_retry).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.ll_no_person).visibility = View.GONE
            openImagePicker()
        }
        // Save and download both call saveCutoutImage and differ only in the fourth reported
        // value, "1" versus "2".
        requireView().findViewById<TextView>(R.id.btn_save).setOnClickListener {
            saveCutoutImage()
            DataReporter.report(
                "mt_ma",
                "c",
                "4",
                "1",
                templateInfo?.title,
                templateInfo?.subTitle,
                templateInfo?.templateName
            )
        }
        requireView().findViewById<TextView>(R.id.btn_download).setOnClickListener {
            saveCutoutImage()
            DataReporter.report(
                "mt_ma",
                "c",
                "4",
                "2",
                templateInfo?.title,
                templateInfo?.subTitle,
                templateInfo?.templateName
            )
        }

        // Selecting a template swaps templateInfo, loads its detail and layers, then moves the
        // sub-title list to the matching tab.
        subTemplateAdapter.setOnItemClickListener { adapter, view, position ->
            val info = adapter.getItem(position) as TemplateInfo
            subTemplateAdapter.selectPosition(position)
            templateInfo = info
            // load the template details
            templateDetailInfo = CameraApi.loadTemplateDetailInfo(templateInfo)
            loadLayerBitmaps()

            //adjust sub title
            val subTitleIndex = findSubTitleIndex(info.subTitle)
            requireView().findViewById<RecyclerView>(R.id.rv_sub_title).smoothScrollToPosition(subTitleIndex)
            subTitleAdapter.selectPosition(subTitleIndex)

            DataReporter.report("mt_ma", "c", "2", info.subTitle, info.templateName)
        }

        // Scrolls the template list to startIndex + 3; for example, startIndex 10 scrolls to
        // position 13, which brings items past the start of that group into view.
        subTitleAdapter.setOnItemClickListener { adapter, view, position ->
            val info = adapter.getItem(position) as SubTitleInfo
            subTitleAdapter.selectPosition(position)
            requireView().findViewById<RecyclerView>(R.id.rv_sub_templates)
                .smoothScrollToPosition(info.startIndex + 3)

            DataReporter.report("mt_ma", "c", "1", info.subTitle,pageSource=pageSource.toString())
        }
        // The dialog's action decides what happens after it closes: 1 saves, 0 goes back, 2 only
        // reports, and any other value does nothing.
        tipsDialog.setOnDismissListener {
            if (tipsDialog.getAction() == 1) {
                DataReporter.report("mt_ma", "tip_c", "2",pageSource=pageSource.toString())
                saveCutoutImage()

            } else if (tipsDialog.getAction() == 0) {
                DataReporter.report("mt_ma", "tip_c", "1",pageSource=pageSource.toString())
                router.back()
            } else if (tipsDialog.getAction() == 2) {
                DataReporter.report("mt_ma", "tip_c", "3",pageSource=pageSource.toString())
            }
        }
    }

    /**
     * Sends both lists to the adapters and, if there are templates, loads layers for the first
     * one, which matches the adapters' default selection of 0.
     */
    private fun populateAdapters() {
        subTitleAdapter.setNewData(subInfo.subTitleList)
        subTemplateAdapter.setNewData(subInfo.templateList)

        if (subInfo.templateList.size > 0) {
            //use the template at the first position
            templateDetailInfo = CameraApi.loadTemplateDetailInfo(subInfo.templateList[0])
            loadLayerBitmaps()
        }
    }

    /**
     * Requires both a stored cut-out and at least one role in the container; otherwise a toast is
     * shown.
     */
    private fun saveCutoutImage() {
        if (cutoutBitmap != null && requireView().findViewById<LayeredImageViewContainer>(R.id.iv_cutout_result).roles.size > 0) {
            // VIP users, or those for whom FKUtils.isFKTry() is true, get the composed image saved
            // to the album and open the save page with its file name; anyone else is sent to the
            // VIP page.
            if (Constants.isVip() || FKUtils.isFKTry()) {
                ImageSaver.saveToAlbum(requireView().findViewById<LayeredImageViewContainer>(R.id.iv_cutout_result).compose(1f),requireContext())
                router.push(
                    "/qmdr_mine/save_img",
                    mapOf("fileName" to ImageSaver.lastFileName(), "pageSource" to 1)
                )
            } else {
                KueRouter.push("/qmdr_mine/vip", mapOf("source" to 4))
            }
        } else {

            ToastUtils.toast("请选择含有人像的图片")
        }
    }

    /**
     * Returning true consumes the back press while a cut-out exists, so the dialog decides
     * instead.
     */
    override fun onBackPressed(): Boolean {
        if (cutoutBitmap != null) {
            tipsDialog.show()
            DataReporter.report("mt_ma", "tip_s",pageSource=pageSource.toString())
            return true
        }
        return super.onBackPressed()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cutout, container, false)
    }


    /**
     * Cancels a running progress stage so its update listener does not call requireView after the
     * view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        progressAnimator?.run {
            if (isRunning) this.cancel()
        }
    }

    /**
     * One-time setup: reports the page view, then builds views, loads data and binds listeners, in
     * that order.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        DataReporter.report("mt_ma", "s", templateInfo?.title, templateInfo?.subTitle, templateInfo?.templateName,pageSource=pageSource.toString())
        initView()
        initData()
        bindListeners()
    }
}
