/*
 * Runs three things at once and joins them in goOn: a five-second progress animation, the upload
 * of the photo at imagePath, and polling of the fusion job that upload starts. The photo is
 * decoded, compressed to JPEG and sent as Base64 with dressInfo's id; the job id in the reply
 * starts follow. goOn navigates only once the animation has ended and a finished job is stored in
 * made, whichever comes last. Any failed call or failed job cancels the animation and shows an
 * error dialog that leads back.
 */
package com.jl.module_camera.funnypic.fragment

import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.cm.messing.funnypic.widget.DialogViewHelper
import com.cp.sdk.common.network.HttpResponse
import com.jl.module_camera.R
import com.jl.module_camera.api.util.BitmapHelper
import com.jl.module_camera.api.util.ImageCodec
import com.jl.module_camera.core.data.SaveDressBean
import com.jl.module_camera.funnypic.api.PictureApi
import com.jl.module_camera.funnypic.entity.CheckVideoResp
import com.jl.module_camera.network.response.base.BaseResponse
import com.jl.module_camera.network.util.JsonHelper
import com.zm.common.BaseFragment
import com.zm.common.router.KueRouter
import datareport.DataReporter
import entity.DressInfo

/**
 * The "AI making" page of an outfit video: the video twin of TakePhotoPictureFragment. The photo
 * goes to the face-fusion service, whose job is followed until its video is made; then the result
 * page, or for a try the VIP page.
 */
@Route(path = "/funny_pic/make_video")
class MakeVideoFragment : BaseFragment() {
    private val args get() = requireArguments()
    /**
     * Read and cast anew on each use, so a missing dressInfo argument throws on first use.
     */
    private val dressInfo get() = args.getSerializable("dressInfo") as DressInfo
    private val main = Handler(Looper.getMainLooper())
    private var progressAnimator: ObjectAnimator? = null
    /**
     * Set once the job reports done. Together with animationDone, it is one of the two conditions
     * goOn waits for.
     */
    private var made: CheckVideoResp? = null
    private var animationDone = false

    /**
     * Inflates fragment_make_picture, so every id looked up below must exist in that layout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_make_picture, container, false)

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        report("s")
        Glide.with(this).load(dressInfo.cover_image_url).into(requireView().findViewById<ImageView>(R.id.fragment_make_video_pre_iv))
        requireView().findViewById<TextView>(R.id.fragment_mv_content_tv).text = dressInfo.name
        requireView().findViewById<View>(R.id.fragment_mv_back_iv).setOnClickListener { onBackPressed() }
        // Progress runs from 0 to 10000 over 5 s, 100 units per percent, so a value of 4321 shows
        // 43%. It decelerates, so the figure climbs fast and then slows, and it finishes whatever
        // state the job is in.
        progressAnimator = ObjectAnimator.ofInt(requireView().findViewById<ProgressBar>(R.id.progress_num), "progress", 0, 10000).apply {
            duration = 5000
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                val value = it.animatedValue as Int
                view?.findViewById<TextView>(R.id.progress_detail)?.text = "AI制作中 ${value / 100}%"
                // animationDone both lets the final frame call goOn only once and records that
                // half of goOn's condition.
                if (value >= 10000 && !animationDone) {
                    animationDone = true
                    goOn()
                }
            }
            start()
        }
        // Decoding and JPEG compression run synchronously on the main thread, and the imagePath
        // argument must be present.
        val photo = ImageCodec.compressDefault(BitmapHelper.loadBitmap(args.getString("imagePath")!!))
        // The job id sits at data.Response.JobId. If it is absent, an empty id is still passed to
        // follow.
        PictureApi.getInstance().submitVideo(dressInfo.id, BitmapHelper.encodeToBase64(photo), reply { text ->
            follow(JsonHelper.getString(JsonHelper.getJsonObject(BaseResponse(text).data, "Response"), "JobId", ""))
        })
    }

    /** A callback for one call: the reply's text when it succeeded, else the error dialog. */
    private fun reply(onText: (String) -> Unit) = object : HttpResponse() {
        // Only the byte form is acted on; onResponseInUI stays empty, so each reply is handled
        // once.
        override fun onResponseStreamInUI(data: ByteArray?) {
            val text = data?.toString(Charsets.UTF_8)
            val response = BaseResponse(text)
            // No context means the fragment is detached, so the reply is dropped with no dialog
            // and no navigation.
            if (context == null) return
            if (response.errorCode == 0) onText(text!!) else failed(response.errorCode.toString(), response.errorMessage)
        }

        override fun onResponseInUI(data: String?) {}

        override fun onExctionInUI(errCode: Int, error: String?) {
            if (context != null) failed(errCode.toString(), error ?: "")
        }
    }

    /** Asks after the job each second until its video is made or it failed. */
    private fun follow(jobId: String) {
        // The next poll is scheduled only after this reply arrives, so polls never overlap. There
        // is no cap on how many are made.
        PictureApi.getInstance().checkVideo(jobId, reply { text ->
            val job = CheckVideoResp(text)
            // Only statuses 5 and 7 are acted on. Any other status schedules another poll one
            // second later, and that retry runs only while the fragment is still attached.
            when (job.jobStatusCode) {
                JOB_DONE -> {
                    made = job
                    // If the animation is still running, goOn returns early and the animation's
                    // last frame calls it instead.
                    goOn()
                }
                JOB_FAILED -> failed(JOB_FAILED.toString(), job.joberrormsg)
                else -> main.postDelayed({ if (context != null) follow(jobId) }, 1000)
            }
        })
    }

    /** Once both the video and the progress are done: the result, or the VIP page for a try. */
    private fun goOn() {
        val job = made ?: return
        // Whichever of the two events comes second gets past these checks, so the code below runs
        // once. If the view is gone by then, nothing navigates.
        if (!animationDone || view == null) return
        report("make")
        val position = args.getInt("position", -1)
        val module = args.getInt("type", 1)
        if (args.getBoolean("isTry")) {
            val bean = SaveDressBean(job.videoUrl, job.videoHeight, job.videoWidth, dressInfo, position, module)
            router.push("/qmdr_mine/vip", mapOf("source" to 7, "toPage" to 1, "saveDressBean" to bean))
        } else {
            router.push(
                "/funny_pic/qmdr_save_share_video", mapOf(
                    "video_url" to job.videoUrl, "videoHeight" to job.videoHeight, "videoWidth" to job.videoWidth,
                    "dressInfo" to dressInfo, "position" to position, "module" to module, "source" to args.getInt("source")
                )
            )
        }
    }

    private fun failed(code: String, message: String) {
        DataReporter.reportMakeFail("f", "", dressInfo.name, dressInfo.id.toString(), code, message)
        // Cancelling stops the progress short of 10000, so the animation can no longer call goOn.
        // The failure path also schedules no further poll.
        progressAnimator?.cancel()
        val dialog = DialogViewHelper.create(requireContext(), R.layout.item_makepic_error)
        dialog.findViewById<Button>(R.id.item_makepic_error_btn).setOnClickListener {
            dialog.dismiss()
            KueRouter.back()
        }
        dialog.show()
    }

    private fun report(event: String) = DataReporter.reportMake(event, "", dressInfo.name, dressInfo.id.toString())

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops updates from running against a destroyed view. animationDone stays false, so goOn
        // never proceeds afterwards.
        progressAnimator?.cancel()
    }

    companion object {
        private const val JOB_DONE = 5
        private const val JOB_FAILED = 7
    }
}
