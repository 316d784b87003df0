/*
 * Plays a finished video on a loop and lets the user save it to the album or share it, with a VIP
 * gate for trial items. onViewCreated calls initPlayerAndViews, which builds the player from
 * videoUrl and wires the back, save and share buttons. Each button sets action and then calls
 * either saveOrShare or showVipDialog, depending on isReady. saveOrShare downloads the video once,
 * copies it to the album and stores the local path in savedPath and isSaved, so later presses
 * reuse that file. Each user step is reported through DataReporter with the same array built from
 * dressInfo, module and source.
 */
package com.jl.module_camera.funnypic.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.VideoView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import app.MyApplication

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.android.sdk.lib.common.util.ToastUtils
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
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

import configs.Constants

import datareport.DataReporter

import entity.DressInfo

import kotlin.jvm.JvmField

@Route(path = "/funny_pic/qmdr_save_share_video")
class SaveShareFragment : BaseFragment() {
    private lateinit var playerView: PlayerView

    /**
     * Injected under the argument key "video_url"; it is both the playback source and the download
     * source.
     */
    @Autowired(name = "video_url")
    lateinit var videoUrl: String

    @Autowired
    lateinit var dressInfo: DressInfo

    /**
     * Becomes true only in the download's onSuccess; once true, saveOrShare never downloads again.
     */
    var isSaved = false
    /**
     * Each button writes this just before calling saveOrShare, and onSuccess reads it again when
     * the download ends, so the last button pressed decides whether that download shares or shows
     * the saved dialog.
     */
    var action = 0 //0 分享，1 保存
    /**
     * Together with a non-VIP user, this makes initPlayerAndViews lock both buttons behind the VIP
     * dialog.
     */
    @Autowired
    @JvmField
    var isTry: Boolean = false
    /**
     * The value 5 sends the save dialog's confirm button to the camera index and opens the VIP
     * page with source 2 and toPage 6. Any other value goes to change_clothing and uses source 7
     * and toPage 2.
     */
    @Autowired
    @JvmField
    var toPage: Int = 0
    @Autowired
    @JvmField
    var source: Int = 0
    /**
     * Created in initPlayerAndViews; the lifecycle callbacks reach the same instance through
     * playerView.player.
     */
    var player: SimpleExoPlayer? = null
    @Autowired
    @JvmField
    var videoHeight: Int = -1
    @Autowired
    @JvmField
    var videoWidth: Int = -1
    @Autowired
    @JvmField
    var position: Int = -1
    /**
     * Holds the local file path from onSuccess; it is read only while isSaved is true.
     */
    var savedPath: String = ""
    @Autowired
    @JvmField
    var module: Int = -1
    /**
     * Starts true and turns false only in the trial, non-VIP branch. It becomes true again when
     * vipStatus emits true, and nothing sets it back to false afterwards.
     */
    var isReady = true
    /**
     * Scoped to the activity, so every fragment of that activity shares one instance; lazy, so it
     * is created on the first vipStatus() call.
     */
    private val vipViewModel : VipViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(VipViewModel::class.java)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_make_video_success, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initPlayerAndViews()
    }

    /**
     * Scales the view's height to keep the video's aspect ratio at the view's current width. For
     * example, 720x1280 gives a ratio of 1280/720 ≈ 1.78, and a 540-pixel-wide view becomes 960
     * pixels tall. runCatching swallows any exception thrown here.
     */
    private fun adjustVideoHeight(videoView: VideoView, videoWidth: Int, videoHeight: Int) {
        runCatching {
            val aspectRatio = videoHeight.toFloat() / videoWidth
            val newHeight = (aspectRatio * videoView.width).toInt()
            val layoutParams = videoView.layoutParams
            layoutParams.height = newHeight
            videoView.layoutParams = layoutParams
        }
    }


    /**
     * Either reuses the saved file or downloads it first, then shares or shows the saved dialog,
     * depending on action.
     */
    private fun saveOrShare() {
        if (action == 0) {
            // A share after a save passes the existing local file straight to ShareUntil, without
            // downloading again.
            if (isSaved) {
                ShareUntil.shareVideo(requireContext(), savedPath)
                return
            }
        } else {
            // A repeat save shows a toast and the same success dialog as the first save, with no
            // download.
            if (isSaved) {
                ToastUtils.show("视频已保存，请在相册查看")
                val b = DialogViewHelper.create(
                    requireActivity(),
                    R.layout.dialog_save_success_tips
                )
                b.findViewById<Button>(R.id.dialog_save_success_confirm_btn).setOnClickListener {
                    // "c1" marks the confirm button, "c2" the wait button and "s" the dialog being
                    // shown. The array passes dressInfo name and id, module and source in fixed
                    // slots.
                    DataReporter.reportSaveSuccessDialog(
                        "c1", arrayOf("", dressInfo.name, "${dressInfo.id}", "$module", "", "",
                            source.toString()
                        )
                    )
                    if (toPage == 5) {
                        router.forward("/module_camera/camera_index")
                    } else {
                        router.forward("/funny_pic/change_clothing")
                    }
                    b.dismiss()
                }
                b.findViewById<Button>(R.id.dialog_save_success_wait_btn)
                    .setOnClickListener {
                        DataReporter.reportSaveSuccessDialog(
                            "c2", arrayOf("", dressInfo.name, "${dressInfo.id}", "$module", "", "",
                                source.toString()
                            )
                        )
                        router.forward("/module_camera/camera_index")
                        b.dismiss()
                    }
                b.show()
                DataReporter.reportSaveSuccessDialog(
                    "s", arrayOf("", dressInfo.name, "${dressInfo.id}", "$module", "", "",
                        source.toString()
                    )
                )
                return
            }
        }

        // The progress dialog is shown before the download starts. It is dismissed on success or
        // failure inside runCatching, so a dismiss that throws after the page has gone does not
        // escape.
        var builder = SaveProgressDialog.Builder(requireContext())
        builder.setMessage("保存中...")
        var b = builder.create()
        b.show()
        // FileDownloader is set up with this context on every call, before VideoDownloader starts.
        FileDownloader.setup(requireContext())
        VideoDownloader.download(videoUrl, object : DownloadCallback {
            // Progress values are forwarded to the dialog as they arrive; a failure to update it
            // is ignored.
            override fun onDownload(progress: Int) {
                Logger.log("-----------------> onDownload $progress")
                runCatching {
                    b.setProgress(progress)
                }
            }

            override fun onSuccess(path: String) {
                // Marked as saved before the album copy and the isAdded check, so the flag holds
                // even if the page then shows nothing.
                isSaved = true
                runCatching {
                    b.dismiss()
                }
                savedPath = path
                Logger.log("-----------------> onSuccess file path: $path")
                // Uses Kue.kue rather than requireContext(), which throws once the fragment is
                // detached, so the album copy can run before the isAdded check.
                AlbumSaver.saveToAlbum(Kue.kue, path)
                // A page closed during the download (its activity recreated, say) shows nothing
                // more; the video is in the album all the same.
                if (!isAdded) return
                if (action == 0) {
                    ShareUntil.shareVideo(requireContext(), path)
                } else {
                    // This dialog's b shadows the progress dialog's b for the rest of this block;
                    // it has the same buttons and reports as the already-saved branch.
                    val b = DialogViewHelper.create(
                        requireActivity(),
                        R.layout.dialog_save_success_tips
                    )
                    b.findViewById<Button>(R.id.dialog_save_success_confirm_btn)
                        .setOnClickListener {
                            DataReporter.reportSaveSuccessDialog(
                                "c1", arrayOf("", dressInfo.name, "${dressInfo.id}", "$module", "", "",
                                    source.toString()
                                )
                            )
                            if (toPage == 5) {
                                router.forward("/module_camera/camera_index")
                            } else {
                                router.forward("/funny_pic/change_clothing")
                            }
                            b.dismiss()
                        }
                    b.findViewById<Button>(R.id.dialog_save_success_wait_btn).setOnClickListener {
                        DataReporter.reportSaveSuccessDialog(
                            "c2", arrayOf("", dressInfo.name, "${dressInfo.id}", "$module", "", "",
                                source.toString()
                            )
                        )
                        router.forward("/module_camera/camera_index")
                        b.dismiss()
                    }
                    b.show()
                    DataReporter.reportSaveSuccessDialog(
                        "s", arrayOf("", dressInfo.name, "${dressInfo.id}", "$module", "", "",
                            source.toString()
                        )
                    )
                }
            }

            // Only closes the progress dialog; isSaved stays false, so the next press starts a
            // fresh download.
            override fun onFailed(throwable: Throwable) {
                Logger.log("-----------------> onFailed ${throwable.message}")
                runCatching {
                    b.dismiss()
                }
            }

            override fun onPrepare() {
                Logger.log("-----------------> onPrepare ")
            }
        })


    }





    /**
     * Looks up its views through requireActivity().findViewById, so it searches the whole activity
     * hierarchy, not only this fragment's view.
     */
    private fun initPlayerAndViews() {
        playerView = requireActivity().findViewById(R.id.fragment_mv_success_vv)
        val backIv = requireActivity().findViewById<ImageView>(R.id.fragment_mv_success_back_iv)
        val saveBtn = requireActivity().findViewById<Button>(R.id.fragment_mv_success_save_btn)
        val shareBtn = requireActivity().findViewById<Button>(R.id.fragment_mv_success_share_btn)


        // Decoder fallback lets the player try another decoder when the first one fails to
        // initialise.
        player = SimpleExoPlayer.Builder(
            requireContext(), DefaultRenderersFactory(requireContext()).setEnableDecoderFallback(true)
        ).build()
        playerView.player = player
        player?.apply {
            val mediaItem = MediaItem.fromUri(videoUrl)
            // Playback reads through the application's cache data source factory; if that factory
            // is null, the !! throws here.
            val mediaSource = ProgressiveMediaSource.Factory(MyApplication.getCacheDataSourceFactory()!!)
                .createMediaSource(mediaItem)
            setMediaSource(mediaSource)
            prepare()
            setPlayWhenReady(true)
            // REPEAT_MODE_ONE loops the single video indefinitely.
            repeatMode = Player.REPEAT_MODE_ONE
            addListener(object : Player.EventListener {
                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {

                }

            })
        }
        Logger.log("---------------->SaveShareFragment url $videoUrl ")
        // The back icon goes through onBackPressed, so it gets the same report and
        // leave-confirmation dialog as the system back key.
        backIv.setOnClickListener {
            onBackPressed()
        }

        saveBtn.setOnClickListener {
            Logger.log("--------------> saveBtn")
            // action is set before the isReady check; the VIP path does not start the save
            // afterwards.
            action = 1
            DataReporter.reportSavePage(
                "c_s", arrayOf("", dressInfo.name, "${dressInfo.id}", "$module", "", "",
                    source.toString()
                )
            )
            if (isReady) {
                saveOrShare()
            } else {
                showVipDialog()
            }
        }
        shareBtn.setOnClickListener {
            Logger.log("--------------> shareBtn 微信分享 ！")
            action = 0
            DataReporter.reportSavePage(
                "c_f", arrayOf("", dressInfo.name, "${dressInfo.id}", "$module", "", "",
                    source.toString()
                )
            )
            if (isReady) {
                saveOrShare()
            } else {
                showVipDialog()
            }
        }
        // For a trial item bought by a non-VIP user, the buttons are locked and the VIP dialog
        // appears at once. Only a true emission unlocks them; false or null leaves isReady
        // unchanged.
        if (isTry && !Constants.isVip()) {
            isReady = false
            showVipDialog()
            vipViewModel.vipStatus().observe(this,object : Observer<Boolean> {
                override fun onChanged(t: Boolean?) {
                    t?.let {
                        if (it) {
                            isReady = true
                        }
                    }
                }
            })
        }
    }

    /**
     * The first array slot carries "2" for cancel and "1" for accept. Accepting packs the video
     * URL, size, dress, position and module into a SaveDressBean and pushes the VIP page with it.
     * This dialog never changes isReady itself.
     */
    private fun showVipDialog() {
        val b = DialogViewHelper.create(requireActivity(), R.layout.dialog_to_vip)
        b.findViewById<Button>(R.id.cancel).setOnClickListener {
            DataReporter.reportVipDialog(
                "c", arrayOf("2", dressInfo.name, "${dressInfo.id}", "$module", "", "",
                    source.toString()
                )
            )
            b.dismiss()
        }
        b.findViewById<Button>(R.id.sure).setOnClickListener {
            DataReporter.reportVipDialog(
                "c", arrayOf("1", dressInfo.name, "${dressInfo.id}", "$module", "", "",
                    source.toString()
                )
            )
            var saveDressBean = SaveDressBean(videoUrl, videoHeight, videoWidth, dressInfo, position, module)
            if (toPage == 5) {
                KueRouter.push(
                    "/qmdr_mine/vip", mapOf(
                        "source" to 2,
                        "toPage" to 6,
                        "saveDressBean" to saveDressBean
                    )
                )
            } else {
                KueRouter.push(
                    "/qmdr_mine/vip", mapOf(
                        "source" to 7,
                        "toPage" to 2,
                        "saveDressBean" to saveDressBean
                    )
                )
            }
            b.dismiss()
        }
        DataReporter.reportVipDialog(
            "s", arrayOf("", dressInfo.name, "${dressInfo.id}", "$module", "", "",
                source.toString()
            )
        )
        b.show()
    }


    /**
     * Every path returns true, so back is always consumed here. A saved video goes straight to the
     * camera index; otherwise a confirmation dialog decides.
     */
    override fun onBackPressed(): Boolean {
        DataReporter.reportSavePage(
            "c_b", arrayOf("", dressInfo.name, "${dressInfo.id}", "$module", "", "",
                source.toString()
            )
        )
        Logger.log("----------------> backIv 返回 ！")
        if (isSaved) {
            router.forward("/module_camera/camera_index")
            return true
        }
        val b = DialogViewHelper.create(
            requireActivity(),
            R.layout.dialog_save_back_tips
        )
        b.findViewById<Button>(R.id.dialog_save_tips_back_confirm_btn).setOnClickListener {
            DataReporter.reportBackDialog(
                "c1", arrayOf("", dressInfo.name, "${dressInfo.id}", "$module", "", "",
                    source.toString()
                )
            )
            router.forward("/module_camera/camera_index")
            b.dismiss()
        }
        // The wait button only closes the dialog and keeps the user on this page.
        b.findViewById<Button>(R.id.dialog_sava_back_wait_btn).setOnClickListener {
            DataReporter.reportBackDialog(
                "c2", arrayOf("", dressInfo.name, "${dressInfo.id}", "$module", "", "",
                    source.toString()
                )
            )
            b.dismiss()
        }
        b.show()
        DataReporter.reportBackDialog(
            "s", arrayOf("", dressInfo.name, "${dressInfo.id}", "$module", "", "",
                source.toString()
            )
        )
        return true
    }

    /**
     * Releases the player reached through playerView.player, which is the instance built in
     * initPlayerAndViews.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        playerView.player?.let {
            it.release()
        }

    }

    /**
     * Sends the page-shown report ("s") when the fragment first becomes visible.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        DataReporter.reportSavePage(
            "s", arrayOf("", dressInfo.name, "${dressInfo.id}", "$module", "", "",
                source.toString()
            )
        )
    }


    /**
     * Show and hide transactions do not change the fragment's lifecycle state, so onPause and
     * onResume do not fire for them. Playback is paused or resumed here instead.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            // let is used without ?., so the null check sits inside the block; play and pause are
            // called only when they would change the state.
            playerView.player.let {
                if(it!=null&&it.isPlaying){
                    it.pause()
                }
            }
        } else {
            playerView.player.let {
                if(it!=null&&!it.isPlaying){
                    it.play()
                }
            }
        }
    }

    /**
     * Pauses playback whenever the fragment pauses, for example when another activity comes to the
     * front.
     */
    override fun onPause() {
        super.onPause()
        playerView.player?.let {
            it.pause()
        }
    }

    /**
     * Restarts playback on every resume, including the first one after prepare.
     */
    override fun onResume() {
        super.onResume()
        playerView.player?.let {
            it.play()
        }
    }
}
