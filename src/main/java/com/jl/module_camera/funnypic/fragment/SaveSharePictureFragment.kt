/*
 * Shows a finished picture from videoUrl and lets the user save it to the album or share it, with
 * both actions held behind a VIP dialog when the page was opened as a try-on. Routed arguments are
 * injected into the fields first, then initView loads the preview and wires the buttons. Each
 * button sets mode and calls downloadVideo, which either reuses savedPath once a download has
 * succeeded or fetches the file through VideoDownloader, stores it in the album and then shares it
 * or shows the success dialog. The flags mode, saved, downloading, canSave and savedPath carry
 * state between taps and the asynchronous callbacks, and every DataReporter call passes the same
 * seven-slot array: blank, dress name, dress id, module, blank, blank, source.
 */
package com.jl.module_camera.funnypic.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.android.sdk.lib.common.util.ToastUtils
import com.bumptech.glide.Glide
import com.jl.module_camera.R
import com.jl.module_camera.component.SaveProgressDialog
import com.jl.module_camera.core.data.SaveDressBean
import com.jl.module_camera.funnypic.Logger
import com.cm.messing.funnypic.widget.DialogViewHelper
import com.jl.module_camera.mine.viewmodule.VipViewModel
import com.liulishuo.filedownloader.FileDownloader
import com.zm.common.BaseFragment
import com.zm.common.Kue
import com.zm.common.router.KueRouter
import com.zm.module.share.ShareUntil
import com.zm.myapplication.saveFile.AlbumSaver
import com.zm.myapplication.saveFile.DownloadCallback
import com.zm.myapplication.saveFile.VideoDownloader
import datareport.DataReporter
import entity.DressInfo
import java.io.File

@Route(path = "/funny_pic/qmdr_save_share_picture")
class SaveSharePictureFragment : BaseFragment() {

    /**
     * Filled from the "video_url" argument; used for the preview, the download and the
     * SaveDressBean handed to the VIP page.
     */
    @Autowired
    lateinit var videoUrl: String

    @Autowired
    lateinit var dressInfo: DressInfo

    /**
     * The -1 default lasts only until injection: the injector reads "position" with getInt, so a
     * missing key leaves 0 here, not -1.
     */
    @Autowired
    @JvmField
    var position = -1

    @Autowired
    @JvmField
    var module = -1

    /**
     * Injected from the "isTry" key; when true, initView blocks saving and sharing until the VIP
     * state reports true.
     */
    @Autowired
    @JvmField
    var tryOn = false

    @Autowired
    @JvmField
    var source = 0

    /**
     * Scoped to the activity, so the VIP state is shared with other fragments of the same
     * activity; lazy because requireActivity() throws before the fragment is attached.
     */
    private val vipViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(VipViewModel::class.java)
    }

    /**
     * Read by downloadVideo and its onSuccess callback to decide between sharing and the save
     * dialog; each button sets it right before calling downloadVideo.
     */
    var mode = 0//0微信分享，1保存

    /**
     * Set only in onSuccess; once true, downloadVideo reuses savedPath instead of downloading
     * again, and onBackPressed leaves without asking.
     */
    var saved = false
    /**
     * Stops a second tap from starting a parallel download; set at the start of downloadVideo and
     * cleared when a branch finishes or the download fails.
     */
    var downloading = false

    private lateinit var videoView: ImageView

    var savedPath: String = ""

    /**
     * Stays true unless tryOn is set; it is then false until the VIP state emits true.
     */
    var canSave = true

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_make_picture_success, container, false)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // Impression event, sent once when the page first becomes visible.
        DataReporter.reportEvent(
            "s", arrayOf(
                "",
                dressInfo.name,
                dressInfo.id.toString(),
                "$module",
                "",
                "",
                "$source"
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun initView() {
        videoView = requireActivity().findViewById(R.id.fragment_mv_success_vv)
        val backIv = requireActivity().findViewById<ImageView>(R.id.fragment_mv_success_back_iv)
        val saveBtn = requireActivity().findViewById<Button>(R.id.fragment_mv_success_save_btn)
        val shareBtn = requireActivity().findViewById<Button>(R.id.fragment_mv_success_share_btn)

        Logger.logTag("aaa", "-----------------> onResponseStreamInUI 加载")
        // Glide loads the picture into the ImageView; the view is a still preview despite its id.
        Glide.with(requireContext()).load(videoUrl).into(videoView)

        Logger.log("---------------->SaveShareFragment url $videoUrl ")


        // The back icon goes through onBackPressed, so it gets the same confirmation dialog and
        // back events as the system back key.
        backIv.setOnClickListener { onBackPressed() }

        saveBtn.setOnClickListener {
            Logger.log("--------------> saveBtn")
            mode = 1
            DataReporter.reportEvent(
                "c_s", arrayOf(
                    "",
                    dressInfo.name,
                    dressInfo.id.toString(),
                    "$module",
                    "",
                    "",
                    "$source"
                )
            )
            // Same gate as the share button: without VIP rights only the VIP dialog appears, and
            // nothing is downloaded.
            if (canSave) {
                downloadVideo()
            } else {
                showVipDialog()
            }
        }
        shareBtn.setOnClickListener {
            Logger.log("--------------> shareBtn 微信分享 ！")
            mode = 0
            DataReporter.reportEvent(
                "c_f", arrayOf(
                    "",
                    dressInfo.name,
                    dressInfo.id.toString(),
                    "$module",
                    "",
                    "",
                    "$source"
                )
            )
            if (canSave) {
                downloadVideo()
            } else {
                showVipDialog()
            }
        }

        // The dialog shows at once and the observer is tied to this fragment's lifecycle; only a
        // true emission changes canSave, and a later false does not set it back.
        if (tryOn) {
            canSave = false
            showVipDialog()
            vipViewModel.vipState().observe(
                this,
                Observer { if (it) canSave = true })
        }
    }

    /**
     * Cancel reports "2" and closes; confirm reports "1" and opens the VIP page with source 7,
     * toPage 4 and a SaveDressBean carrying the picture url, dressInfo, position and module. The
     * "s" impression is reported just before the dialog shows.
     */
    private fun showVipDialog() {
        val dialog = DialogViewHelper.create(
            requireActivity(),
            R.layout.dialog_to_vip
        )
        dialog.findViewById<Button>(R.id.cancel).setOnClickListener {
            DataReporter.reportVip(
                "c",
                arrayOf("2", dressInfo.name, dressInfo.id.toString(), "$module", "", "", "$source")
            )
            dialog?.dismiss()
        }
        dialog.findViewById<Button>(R.id.sure).setOnClickListener {
            DataReporter.reportVip(
                "c",
                arrayOf("1", dressInfo.name, dressInfo.id.toString(), "$module", "", "", "$source")
            )
            KueRouter.push(
                "/qmdr_mine/vip", mapOf(
                    "source" to 7,
                    "toPage" to 4,
                    "saveDressBean" to SaveDressBean(
                        videoUrl, 0, 0, dressInfo,
                        position, module
                    )
                )
            )
            dialog?.dismiss()
        }
        DataReporter.reportVip(
            "s",
            arrayOf("", dressInfo.name, dressInfo.id.toString(), "$module", "", "", "$source")
        )
        dialog?.show()
    }

    /**
     * Returns true on both paths, so back is always consumed here. When a save has finished, the
     * user goes straight to the camera index. Otherwise a dialog asks first: confirm ("c1") goes
     * to the camera index, and wait ("c2") only closes the dialog.
     */
    override fun onBackPressed(): Boolean {
        DataReporter.reportEvent(
            "c_b", arrayOf(
                "",
                dressInfo.name,
                dressInfo.id.toString(),
                "$module",
                "",
                "",
                "$source"
            )
        )
        Logger.log("----------------> backIv 返回 ！")
        if (saved) {
            router.forward("/module_camera/camera_index")
            return true
        }
        val dialog = DialogViewHelper.create(requireActivity(), R.layout.dialog_save_back_tips)
        dialog.findViewById<Button>(R.id.dialog_save_tips_back_confirm_btn)
            .setOnClickListener {
                DataReporter.reportBack(
                    "c1",
                    arrayOf("", dressInfo.name, dressInfo.id.toString(), "$module", "", "", "$source")
                )
                router.forward("/module_camera/camera_index")
                dialog.dismiss()
            }
        dialog.findViewById<Button>(R.id.dialog_sava_back_wait_btn)
            .setOnClickListener {
                DataReporter.reportBack(
                    "c2",
                    arrayOf("", dressInfo.name, dressInfo.id.toString(), "$module", "", "", "$source")
                )
                dialog.dismiss()
            }
        dialog.show()
        DataReporter.reportBack(
            "s",
            arrayOf("", dressInfo.name, dressInfo.id.toString(), "$module", "", "", "$source")
        )
        return true
    }

    /**
     * Example: the first save tap (mode 1, saved false) reaches the download, and onSuccess sets
     * saved and savedPath and shows the success dialog. A later share tap (mode 0, saved true)
     * shares savedPath at once without downloading again.
     */
    private fun downloadVideo() {
        if (downloading) return
        Logger.log("-----------------> downLoadVideo ")
        downloading = true
        if (mode == 0) {
            // Already downloaded: the stored file is shared directly and the guard is released.
            if (saved) {
                ShareUntil.shareImage(
                    requireContext(),
                    savedPath
                )
                downloading = false
                return
            }
        } else {
            // Already saved: a toast and the same success dialog as onSuccess, with nothing
            // downloaded.
            if (saved) {
                ToastUtils.show("图片已保存，请在相册查看")
                val dialog = DialogViewHelper.create(
                    requireActivity(),
                    R.layout.dialog_save_success_tips
                )
                dialog.findViewById<Button>(R.id.dialog_save_success_confirm_btn)
                    .setOnClickListener {
                        DataReporter.report(
                            "c1", arrayOf(
                                "",
                                dressInfo.name,
                                dressInfo.id.toString(),
                                "$module",
                                "",
                                "",
                                "$source"
                            )
                        )
                        router.forward("/funny_pic/change_clothing_picture")
                        dialog.dismiss()
                    }
                dialog.findViewById<Button>(R.id.dialog_save_success_wait_btn)
                    .setOnClickListener {
                        DataReporter.report(
                            "c2", arrayOf(
                                "",
                                dressInfo.name,
                                dressInfo.id.toString(),
                                "$module",
                                "",
                                "",
                                "$source"
                            )
                        )
                        router.forward("/module_camera/camera_index")
                        dialog.dismiss()
                    }
                dialog.show()
                DataReporter.report(
                    "s", arrayOf(
                        "",
                        dressInfo.name,
                        dressInfo.id.toString(),
                        "$module",
                        "",
                        "",
                        "$source"
                    )
                )
                downloading = false
                return
            }
        }
        // The progress dialog is shown before the download starts and is dismissed in both
        // onFailed and onSuccess.
        val builder = SaveProgressDialog.Builder(requireContext())
        builder.setMessage("保存中...")

        val loading = builder.create()
        loading.show()
        Logger.log("-----------------> loading.show() ")
        FileDownloader.setup(requireContext())
        VideoDownloader.download(videoUrl, object : DownloadCallback {
            override fun onPrepare() {
                Logger.log("-----------------> onPrepare ")
            }

            override fun onDownload(progress: Int) {
                Logger.log("-----------------> onDownload $progress")
                // A failing progress update is swallowed so it cannot break the callback.
                try {
                    loading.setProgress(progress)
                } catch (e: Throwable) {
                }
            }

            // Clears the guard so the next tap retries; saved stays false, and the user sees no
            // message beyond the dialog closing.
            override fun onFailed(throwable: Throwable) {
                Logger.log("-----------------> onFailed ${throwable.message}")
                downloading = false
                try {
                    loading.dismiss()
                } catch (e: Throwable) {
                }
            }

            override fun onSuccess(path: String) {
                // saved and savedPath are set before the isAdded check, so the state holds even
                // when the page is gone.
                saved = true
                try {
                    loading.dismiss()
                } catch (e: Throwable) {
                }
                savedPath = path
                Logger.log("-----------------> onSuccess file path: $path")
                // Passes Kue.kue rather than requireContext(), which would throw if the fragment
                // were already detached.
                AlbumSaver.saveToAlbum(Kue.kue, File(path))
                // A page closed during the download (its activity recreated, say) shows nothing
                // more; the picture is in the album all the same.
                if (!isAdded) return
                // Share mode: the fresh file is shared and no dialog appears.
                if (mode == 0) {
                    ShareUntil.shareImage(
                        requireContext(),
                        path
                    )
                    downloading = false
                    return
                }

                // Save mode: confirm ("c1") goes to the change-clothing page, wait ("c2") goes to
                // the camera index, and "s" records the impression.
                val dialog = DialogViewHelper.create(
                    requireActivity(),
                    R.layout.dialog_save_success_tips
                )
                dialog.findViewById<Button>(R.id.dialog_save_success_confirm_btn)
                    .setOnClickListener {
                        DataReporter.report(
                            "c1", arrayOf(
                                "",
                                dressInfo.name,
                                dressInfo.id.toString(),
                                "$module",
                                "",
                                "",
                                "$source"
                            )
                        )
                        router.forward("/funny_pic/change_clothing_picture")
                        dialog.dismiss()
                    }
                dialog.findViewById<Button>(R.id.dialog_save_success_wait_btn)
                    .setOnClickListener {
                        DataReporter.report(
                            "c2", arrayOf(
                                "",
                                dressInfo.name,
                                dressInfo.id.toString(),
                                "$module",
                                "",
                                "",
                                "$source"
                            )
                        )
                        router.forward("/module_camera/camera_index")
                        dialog.dismiss()
                    }
                dialog.show()
                DataReporter.report(
                    "s", arrayOf(
                        "",
                        dressInfo.name,
                        dressInfo.id.toString(),
                        "$module",
                        "",
                        "",
                        "$source"
                    )
                )
                // The guard is released only after the dialog is shown.
                downloading = false
            }
        })
    }
}
