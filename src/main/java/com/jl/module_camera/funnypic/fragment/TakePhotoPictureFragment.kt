/*
 * Runs the wait screen for a picture-making job: when first shown, it encodes the chosen image as
 * Base64, submits it with the dress id through PictureApi, and plays a five-second progress bar
 * meanwhile. Navigation is split between the animator's update listener and the HTTP callback,
 * which share videoUrl and autoNavigate so that whichever of the two finishes second does the
 * push. Success opens the VIP page when isTry is set and the save-and-share page otherwise.
 * Failures show an error dialog that leads back, back presses are caught by a confirm dialog, and
 * dialog shows and clicks are reported through DataReporter.
 */
package com.jl.module_camera.funnypic.fragment

import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.cp.sdk.common.network.HttpResponse
import com.google.gson.Gson
import com.jl.module_camera.R
import com.jl.module_camera.api.util.BitmapHelper
import com.jl.module_camera.api.util.ImageCodec
import com.jl.module_camera.core.data.SaveDressBean
import com.jl.module_camera.funnypic.Logger
import com.jl.module_camera.funnypic.api.PictureApi
import com.jl.module_camera.funnypic.entity.SubmitPictureResp
import com.cm.messing.funnypic.widget.DialogView
import com.cm.messing.funnypic.widget.DialogViewHelper
import com.zm.common.BaseFragment
import com.zm.common.router.KueRouter

import datareport.DataReporter

import entity.DressInfo

import kotlin.jvm.JvmField

@Route(path = "/funny_pic/make_picture")
class TakePhotoPictureFragment : BaseFragment() {
    /**
     * Passed unchanged to the next page and into SaveDressBean; stays -1 when the caller gives
     * none.
     */
    @JvmField
    @Autowired
    var position = -1

    /**
     * Sent as a string in every DataReporter call and forwarded as "module" to the save page.
     */
    @JvmField
    @Autowired
    var moduleType = 1

    /**
     * Kept as a field so showErrorDialog can dismiss a back dialog that is still open when the
     * upload fails.
     */
    private var backDialog: DialogView? = null

    /**
     * Must be injected before onFragmentFirstVisible, which reads its name, id and
     * cover_image_url; an uninjected lateinit throws on access.
     */
    @Autowired
    lateinit var dressInfo: DressInfo

    /**
     * Path of the local image to upload; whether it contains "jpeg" picks the encoding branch in
     * uploadImage.
     */
    @Autowired
    lateinit var imagePath: String

    /**
     * When true, a finished job opens the VIP page instead of the save-and-share page.
     */
    @Autowired
    @JvmField
    var isTry: Boolean = false

    @Autowired
    @JvmField
    var source = 0

    /**
     * Reset to false each time the view is inflated and set true in onDestroy.
     */
    private var destroyed = false

    /**
     * Returning true consumes the back press, so the page is left only through the dialog's
     * confirm button, which calls KueRouter.back().
     */
    override fun onBackPressed(): Boolean {
        Logger.log("aaa", "-----------> back click !")
        backDialog = DialogViewHelper.create(requireContext(), R.layout.dialog_take_photo_back)
        backDialog?.apply {
            findViewById<Button>(R.id.dialog_take_photo_back_confirm_btn).setOnClickListener {
                DataReporter.reportBackDialog(
                    "c", "", dressInfo.name, dressInfo.id.toString(), moduleType.toString(), "", "", source.toString()
                )

                KueRouter.back()
                dismiss()
            }
            // The wait button only closes the dialog; the upload and the progress animation keep
            // running.
            findViewById<Button>(R.id.dialog_take_photo_back_wait_btn).setOnClickListener {
                DataReporter.reportBackDialog(
                    "c1", "", dressInfo.name, dressInfo.id.toString(), moduleType.toString(), "", "", source.toString()
                )
                dismiss()
            }
            show()
            // The show event "s" is reported after show(), while the clicks report "c" (leave) and
            // "c1" (stay).
            DataReporter.reportBackDialog(
                "s", "", dressInfo.name, dressInfo.id.toString(), moduleType.toString(), "", "", source.toString()
            )
        }

        return true
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        destroyed = false
        return inflater.inflate(R.layout.fragment_make_picture, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyed = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling stops the update listener, which calls requireView() and navigates, from
        // running after the view is gone.
        if (progressAnimator?.isRunning == true) {
            progressAnimator?.cancel()
        }

    }

    /**
     * Reports the page show and then starts the whole flow, since initViews ends by calling
     * uploadImage.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        DataReporter.reportPageShow(
            "s", "", dressInfo.name, dressInfo.id.toString(), moduleType.toString(), "", "", source.toString()
        )
        initViews()
        Logger.log("--------------> 视频地址" + dressInfo.video_url)
    }

    private lateinit var contentTextView: TextView
    private lateinit var previewImage: ImageView
    private lateinit var backButton: ImageView
    private lateinit var makeVideoLayout: LinearLayout
    private lateinit var gson: Gson

    private fun initViews() {

        // The cover is found through the fragment's own view, while the lookups below search the
        // activity's view hierarchy by id.
        Glide.with(requireContext())
            .load(dressInfo.cover_image_url)
            .into(requireView().findViewById<ImageView>(R.id.fragment_make_video_pre_iv))

        gson = Gson()
        previewImage = requireActivity().findViewById(R.id.fragment_make_video_pre_iv)
        contentTextView = requireActivity().findViewById(R.id.fragment_mv_content_tv)
        makeVideoLayout = requireActivity().findViewById(R.id.fragment_make_video_ll)
        backButton = requireActivity().findViewById(R.id.fragment_mv_back_iv)
        // The on-screen back arrow opens the same confirm dialog as the system back press.
        backButton.setOnClickListener { onBackPressed() }
        contentTextView.text = dressInfo.name
        uploadImage()
    }


    /**
     * Kept so onDestroyView can cancel it; replaced on each startProgressAnimation call.
     */
    var progressAnimator: ObjectAnimator? = null

    /**
     * Animates the bar from 0 to 10000 over startTime milliseconds with deceleration, so progress
     * moves fast early and reaches the end exactly at startTime.
     */
    private fun startProgressAnimation(startTime: Long) {
        progressAnimator =
            ObjectAnimator.ofInt(requireView().findViewById<ProgressBar>(R.id.progress_num), "progress", 0, 10000)
        progressAnimator?.run {
            duration = startTime //时长
            interpolator = DecelerateInterpolator()    //插值器
            start()//开始执行动画
            // The percent text is the value divided by 100, so 5000 shows "AI制作中 50%"; with
            // integer division, 9999 still shows 99%.
            addUpdateListener { animation ->
                val animatedValue = animation.animatedValue as Int
                requireView().findViewById<ProgressBar>(R.id.progress_num).progress = animatedValue
                requireView().findViewById<TextView>(R.id.progress_detail).text =
                    "AI制作中 ${animatedValue / 100}%"
                // At the end value the animation sets autoNavigate false, telling the HTTP
                // callback to navigate itself; if videoUrl is already set, the response came first
                // and navigation happens here instead.
                if (animatedValue >= 10000) {
                    autoNavigate = false;
                    if (videoUrl.isNotEmpty()) {
                        Logger.log("aaa", "-----------------> onResponseStreamInUI 跳转")
                        DataReporter.reportMake(
                            "s", "", dressInfo.name, dressInfo.id.toString(), moduleType.toString(), "", "",
                            source.toString()
                        )

                        // Same destination choice as in onResponseStreamInUI: a trial sends a
                        // SaveDressBean with two zeros to the VIP page with source 7 and toPage 3.
                        if (isTry) {
                            val bean = SaveDressBean(videoUrl, 0, 0, dressInfo, position, moduleType)
                            router.push(
                                "/qmdr_mine/vip", mapOf(
                                    "source" to 7,
                                    "toPage" to 3,
                                    "saveDressBean" to bean
                                )
                            )
                        } else {
                            router.push(
                                "/funny_pic/qmdr_save_share_picture", mapOf(
                                    "video_url" to videoUrl,
                                    "dressInfo" to dressInfo,
                                    "position" to position,
                                    "module" to moduleType,
                                    "source" to source
                                )
                            )
                        }
                    }

                }
            }
        }
    }


    /**
     * Hides the progress views and any back dialog, then shows an error dialog whose button
     * reports "c" and leaves the page.
     */
    private fun showErrorDialog() {
        // requireView() throws when the view is gone; the catch lets the error dialog still appear
        // in that case.
        try {
            requireView().findViewById<ProgressBar>(R.id.progress_num).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.progress_detail).visibility = View.GONE
            backDialog?.dismiss()
        } catch (e: Throwable) {

        }
        val errorDialog = DialogViewHelper.create(requireContext(), R.layout.item_makepic_error)
        errorDialog.findViewById<Button>(R.id.item_makepic_error_btn).setOnClickListener {
            DataReporter.reportMakeError(
                "c", "", dressInfo.name, dressInfo.id.toString(), moduleType.toString(), "", "", source.toString()
            )
            errorDialog.dismiss()
            KueRouter.back()
        }
        errorDialog.show()
        DataReporter.reportMakeError(
            "s", "", dressInfo.name, dressInfo.id.toString(), moduleType.toString(), "", "", source.toString()
        )
    }

    /**
     * Encodes the image, sets the shared navigation flags, starts the 5000 ms animation and
     * submits the request; the callbacks below finish the flow.
     */
    private fun uploadImage() {
        // Paths containing "jpeg" are compressed as JPEG and encoded with encodeToBase64; every
        // other path uses compressDefault and encodeBytesToBase64.
        val imageData: String = if (imagePath.contains("jpeg")) {
            val bitmap = BitmapHelper.loadBitmap(imagePath)
            val bytes = ImageCodec.compress(
                bitmap,
                Bitmap.CompressFormat.JPEG
            )
            BitmapHelper.encodeToBase64(bytes)
        } else {
            val bitmap = BitmapHelper.loadBitmap(imagePath)
            val bytes = ImageCodec.compressDefault(bitmap)
            BitmapHelper.encodeBytesToBase64(bytes)
        }
        Logger.log("--------------> TakePhtot 提交制作：${dressInfo}")
        Logger.log("--------------> imageSata 提交制作：${imageData.length}")

        // Both flags start true here; autoNavigate stays true until the bar reaches its end.
        uploading = true
        autoNavigate = true
        startProgressAnimation(5000);
        DataReporter.reportMake(
            "ss", "", dressInfo.name, dressInfo.id.toString(), moduleType.toString(), "", "", source.toString()
        )
        PictureApi.getInstance().submitPicture(dressInfo.id, imageData, object : HttpResponse() {
            override fun onResponseStreamInUI(data: ByteArray?) {
                // Returns without touching any state when the fragment is detached, so
                // requireContext() below is not reached.
                if(context==null) return
                Logger.log("aaa", "-----------------> onResponseStreamInUI ${data?.toString(Charsets.UTF_8)}")
                // The body is decoded as UTF-8 and parsed by SubmitPictureResp; a null body counts
                // as failure in the check below even when errorCode is 0.
                var response = SubmitPictureResp(data?.toString(Charsets.UTF_8))
                var option = RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                if (response.errorCode == 0 && data != null) {
                    // The URL used for preloading and navigation is taken from the response's
                    // jobQueueLength field.
                    videoUrl = response.jobQueueLength
                } else {
                    DataReporter.reportMakeFail(
                        "f",
                        "",
                        dressInfo.name,
                        dressInfo.id.toString(),
                        moduleType.toString(),
                        response.errorCode.toString(),
                        response.errorMessage,
                        source.toString()
                    )
                    // Returning here leaves videoUrl empty, so the animation's end check does not
                    // navigate either.
                    showErrorDialog()
                    return
                }
                Logger.log("aaa", "-----------------> mData = ${videoUrl}")

                // DiskCacheStrategy.DATA keeps the downloaded source data on disk, so the next
                // page can show it without fetching again.
                Glide.with(requireContext())
                    .load(videoUrl)
                    .apply(option)
                    .preload()
                Logger.log("aaa", "-----------------> onResponseStreamInUI 预加载")
                uploading = false
                // autoNavigate false means the bar reached 10000 before the response arrived, so
                // this callback pushes the next page; otherwise the animation listener does it
                // when it ends.
                if (!autoNavigate) {
                    DataReporter.reportMake(
                        "s", "", dressInfo.name, dressInfo.id.toString(), moduleType.toString(), "", "",
                        source.toString()
                    )
                    if (isTry) {
                        val bean = SaveDressBean(videoUrl, 0, 0, dressInfo, position, moduleType)
                        router.push(
                            "/qmdr_mine/vip", mapOf(
                                "source" to 7,
                                "toPage" to 3,
                                "saveDressBean" to bean
                            )
                        )
                    } else {
                        router.push(
                            "/funny_pic/qmdr_save_share_picture", mapOf(
                                "video_url" to videoUrl,
                                "dressInfo" to dressInfo,
                                "position" to position,
                                "module" to moduleType,
                                "source" to source
                            )
                        )
                    }
                }

            }

            // Plain-string responses are only logged; the result is handled in
            // onResponseStreamInUI.
            override fun onResponseInUI(data: String?) {
                Logger.log("aaa", "-----------------> onResponseInUI ${data}")

            }

            // Request failure: reports the code and message (empty when null) and shows the error
            // dialog only while the fragment is attached.
            override fun onExctionInUI(errCode: Int, error: String?) {
                super.onExctionInUI(errCode, error)
                DataReporter.reportMakeFail(
                    "f",
                    "",
                    dressInfo.name,
                    dressInfo.id.toString(),
                    moduleType.toString(),
                    errCode.toString(),
                    error ?: "",
                    source.toString()
                )
                if (context != null) {
                    showErrorDialog()
                }
            }

        })

    }

    /**
     * Empty until a successful response; the animation listener treats empty as meaning the
     * response has not yet arrived.
     */
    var videoUrl: String = ""
    /**
     * Set false once a successful response is handled.
     */
    var uploading = true
    /**
     * Cleared by the animation at its end and read by the response callback to decide which side
     * navigates.
     */
    var autoNavigate = true
}
