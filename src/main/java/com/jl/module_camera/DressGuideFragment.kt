/*
 * Shows a guide screen for one dress entry read from Constants, with a cover image sized to the
 * screen width and either a looping ExoPlayer video or a still picture. The picture path is taken
 * when the entry's URL has no ".mp4". On the video path the cover stays until the player first
 * reports ready, then fades out and the video view appears. Lifecycle callbacks pause and resume
 * that player through the PlayerView and release it when the view is destroyed. The use button
 * opens the change-clothing picture selector with the same entry, and skip goes back and opens the
 * VIP page.
 */
package com.jl.module_camera

import android.Manifest
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import app.MyApplication
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.jl.module_camera.funnypic.params.PicSelectParams
import com.jl.module_camera.funnypic.picselecter.PictureSelectHelper
import com.cm.messing.funnypic.viewmodel.ChangeClothingVM
import com.jl.module_camera.utils.ClickUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zm.common.BaseFragment
import com.zm.common.router.KueRouter
import com.zm.common.utils.ScreenUtils
import configs.Constants
import datareport.DataReporter
import entity.DressInfo
import magicx.device.Device

@Route(path = "/qmdr_mine/dress_guide")
class DressGuideFragment : BaseFragment() {
    /**
     * Built only on the ".mp4" path of loadGuideVideo and null otherwise, so the calls on it below
     * go through safe calls or through the PlayerView's player.
     */
    var player: SimpleExoPlayer? = null
    /**
     * Set from Constants.guideVideo in loadGuideVideo; the use button and launchChangeClothing
     * need it to be non-null.
     */
    var dressInfo: DressInfo? = null

    /**
     * Lazy, so the ViewModel is fetched from this fragment's scope only when the selector is first
     * opened; it reaches the selector through PicSelectParams.
     */
    private val viewModelChangeClothing by lazy {
        ViewModelProviders.of(this).get(ChangeClothingVM::class.java)
    }

    /**
     * 检测读写权限
     */
    val permissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    private lateinit var permissionHelper: RxPermissions

    /**
     * Precondition: dressInfo must be non-null, as the !! reads throw otherwise, and the click
     * handler checks this before calling. The entry's name becomes the type, its id as a string
     * the typeId, and the whole entry is passed as item.
     */
    private fun launchChangeClothing() {
        PictureSelectHelper.open(
            requireActivity(),
            PicSelectParams(
                context = requireContext(),
                viewModel = viewModelChangeClothing,
                type = dressInfo!!.name,
                path = "1",
                typeId = dressInfo!!.id.toString(),
                category = "4",
                style = 1,
                item = dressInfo,
            )
        )
    }

    /**
     * Uses requireView, so it must run after the view is created; it is called from
     * onFragmentFirstVisible after loadGuideVideo.
     */
    private fun initView() {
        val useBtn = requireView().findViewById<TextView>(R.id.btn_use)
        ClickUtils.throttle(useBtn)
        // Reports the guide click with "1", calls router.back and only then pushes the VIP route
        // with source 1.
        requireView().findViewById<ImageView>(R.id.ic_skip).setOnClickListener {
            DataReporter.reportWardrobeGuide("c", "1")
            router.back()
            KueRouter.push(
                "/qmdr_mine/vip", mapOf(
                    "source" to 1
                )
            )
        }
        // The click is reported with "2" even when dressInfo is null; the selector opens only when
        // an entry was loaded.
        useBtn.setOnClickListener {
            DataReporter.reportWardrobeGuide("c", "2")
            if (dressInfo != null){
                launchChangeClothing()
            }
        }
    }

    private fun loadGuideVideo() {
        // If Constants.guideVideo is null, nothing below runs: the cover, video and picture keep
        // their layout state and the use button does nothing.
        dressInfo =  Constants.guideVideo
        dressInfo?.let { video ->
            //load cover_bg
            Glide.with(this).load(video.cover_image_url).addListener(
                object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide handle the failure as usual with its target.
                        return false
                    }
                    override fun onResourceReady(
                        resource: Drawable?, model: Any?,
                        target: Target<Drawable>?, dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Keeps the image's aspect ratio at full screen width, multiplying before
                        // dividing to keep integer precision: a 750x1334 image on a 1080-wide
                        // screen gives 1334*1080/750 = 1920 (1920.96 truncated).
                        val ivWidth = ScreenUtils.getScreenWidth()
                        val imgWidth = resource!!.intrinsicWidth
                        val imgHeight = resource.intrinsicHeight
                        val i = imgHeight * ivWidth / imgWidth
                        val layoutParams = requireView().findViewById<ImageView>(R.id.cover_bg).layoutParams
                        layoutParams.height = i
                        // Returning false lets Glide go on to set the drawable into cover_bg, so
                        // the new height takes effect when the image is shown.
                        return false
                    }
                })
                .into(requireView().findViewById<ImageView>(R.id.cover_bg))
            //load video
            if (video.video_url.contains(".mp4")) {
                // Decoder fallback lets the renderer try another decoder if the preferred one
                // fails to initialise.
                player =
                    SimpleExoPlayer.Builder(requireContext(), DefaultRenderersFactory(requireContext()).setEnableDecoderFallback(true)).build()
                requireView().findViewById<PlayerView>(R.id.video_view).player = player
                player?.let { player ->
                    val mediaItem = MediaItem.fromUri(dressInfo?.video_url!!)
                    // Reads the video through the application's cache data source factory; the !!
                    // throws if the application returns none.
                    val cacheDataSourceFactory = MyApplication.getCacheDataSourceFactory()
                    val mediaSource =
                        ProgressiveMediaSource.Factory(cacheDataSourceFactory!!)
                            .createMediaSource(mediaItem)
                    player.setMediaSource(mediaSource)
                    // With playWhenReady set and REPEAT_MODE_ONE, playback starts once buffered
                    // and loops the single item without end.
                    player.prepare()
                    //repeat play
                    player.setPlayWhenReady(true)
                    player.repeatMode = Player.REPEAT_MODE_ONE
                    //callback
                    player.addListener(object : Player.EventListener {
                        // Any playback error switches to the bundled raw video; the repeat mode
                        // and playWhenReady set earlier still apply.
                        override fun onPlayerError(error: ExoPlaybackException) {
                            super.onPlayerError(error)
                            replayRawVideo()
                        }
                        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                            // Can fire on each change to ready, such as after buffering or after
                            // the raw fallback is prepared. The cover fades over 500 ms and is set
                            // to GONE only when the fade ends, while the video view is shown at
                            // once.
                            if (playbackState == Player.STATE_READY) {
                                val alphaAnimation = AlphaAnimation(1F, 0F).apply {
                                    duration = 500
                                }
                                alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
                                    override fun onAnimationStart(animation: Animation?) {
                                    }
                                    override fun onAnimationEnd(animation: Animation?) {
                                        requireView().findViewById<ImageView>(R.id.cover_bg).visibility = View.GONE
                                    }
                                    override fun onAnimationRepeat(animation: Animation?) {
                                    }
                                })
                                requireView().findViewById<ImageView>(R.id.cover_bg)
                                    .startAnimation(alphaAnimation)

                                requireView().findViewById<PlayerView>(R.id.video_view).visibility =
                                    View.VISIBLE
                            }
                        }
                    })
                }
            } else {
                // Non-mp4 URLs are loaded as images into the picture view; no player is built, so
                // the pause and resume code below finds none and does nothing.
                requireView().findViewById<ImageView>(R.id.cover_bg).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.picture).visibility = View.VISIBLE
                Glide.with(requireActivity())
                    .load(video.video_url)
                    .into(requireView().findViewById<ImageView>(R.id.picture))
            }
        }
    }

    /**
     * Replaces the current item with the packaged R.raw.video through a rawresource URI and
     * prepares again; does nothing if no player was built.
     */
    private fun replayRawVideo() {
        player?.let { player ->
            val mediaSource2 =
                MediaItem.fromUri(Uri.parse("rawresource:///" + R.raw.video))
            player.setMediaItem(mediaSource2)
            player.prepare()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_dress_guide, container, false)
    }

    /**
     * Pauses the PlayerView only when it is shown, then releases the player; on the picture path
     * player is null and the safe call skips the release.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (view?.findViewById<PlayerView>(R.id.video_view)!=null&&view?.findViewById<PlayerView>(R.id.video_view)?.visibility==View.VISIBLE){
            view?.findViewById<PlayerView>(R.id.video_view)?.onPause()
        }
        player?.release()
    }

    /**
     * Reports the show event, then loads the guide content and wires the buttons.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        DataReporter.reportWardrobeGuide("s")
        permissionHelper = RxPermissions(requireActivity())
        loadGuideVideo()
        initView()
    }

    /**
     * Pauses when hidden and resumes when shown again, reaching the player through the PlayerView,
     * so the picture path is left alone.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden){
            view?.findViewById<PlayerView>(R.id.video_view)?.let {
                it.player?.let { pl ->
                    if (pl.isPlaying) pl.pause()
                }
            }
        }else{
            view?.findViewById<PlayerView>(R.id.video_view)?.let {
                it.player?.let { pl ->
                    if (!pl.isPlaying) pl.play()
                }
            }
        }
    }

    /**
     * Acts only once the first ready state has made the video view visible and only when its
     * player is playing.
     */
    override fun onPause() {
        super.onPause()
        if (requireView().findViewById<PlayerView>(R.id.video_view).visibility == View.VISIBLE&&requireView().findViewById<PlayerView>(R.id.video_view).player!=null&&requireView().findViewById<PlayerView>(R.id.video_view).player!!.isPlaying) requireView().findViewById<PlayerView>(R.id.video_view).player?.pause()
    }

    /**
     * Mirrors onPause: resumes only a visible video view whose player exists and is not already
     * playing.
     */
    override fun onResume() {
        super.onResume()
        if (view?.findViewById<PlayerView>(R.id.video_view)!=null&&view?.findViewById<PlayerView>(R.id.video_view)?.visibility == View.VISIBLE&&view?.findViewById<PlayerView>(R.id.video_view)?.player!=null&&!view?.findViewById<PlayerView>(R.id.video_view)?.player!!.isPlaying) view?.findViewById<PlayerView>(R.id.video_view)?.player?.play()
    }
}
