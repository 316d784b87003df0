/*
 * Plays one video, whose address comes in through the router-injected url field, in a looping
 * ExoPlayer tied to the fragment's lifecycle and visibility. onCreateView inflates the layout,
 * then onViewCreated calls initView. initView builds the player, binds it to the PlayerView, loads
 * the url through the application's cache data source and wires the back button. Afterwards
 * onPause/onResume and onHiddenChanged pause or resume that same player, reached through
 * videoView.player, and onDestroyView releases it. Each of these handlers assumes initView has
 * already set videoView.
 */
package com.jl.module_camera.funnypic.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.VideoView
import app.MyApplication
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.jl.module_camera.R
import com.jl.module_camera.funnypic.Logger
import com.zm.common.BaseFragment
import kotlin.jvm.JvmField

@Route(path = "/funny_pic/video")
class VideoFragment : BaseFragment() {

    private lateinit var videoView:PlayerView
    var player: SimpleExoPlayer? = null

    private fun initView() {
        // Both views are looked up in the activity's view tree rather than through the fragment's
        // own view, so the ids must be reachable from the hosting activity.
        videoView = requireActivity().findViewById<PlayerView>(R.id.fragment_mv_success_vv)
        val backIv=requireActivity().findViewById<ImageView>(R.id.back)

        val activity: Context = requireContext()
        // Decoder fallback lets ExoPlayer try another decoder when the first one fails to
        // initialise.
        val defaultRenderersFactory = DefaultRenderersFactory(activity)
            .setEnableDecoderFallback(true)
        //创建播放器
        player = SimpleExoPlayer.Builder(activity,defaultRenderersFactory)
            .build()
        //绑定到视图
        videoView.setPlayer(player)
        // With a null url the player is still created and bound but gets no media, so it stays
        // idle.
        player?.let { exoPlayer ->
            url?.let { inUrl ->
                Logger.log("---------------->SaveShareFragment url ${inUrl}" +
                        " ")
                val mediaItem = MediaItem.fromUri(inUrl)
                // The !! makes a null factory from MyApplication throw here. With a factory,
                // ProgressiveMediaSource reads the file through that shared cache data source.
                val cacheDataSourceFactory: CacheDataSource.Factory = MyApplication.getCacheDataSourceFactory()!!
                val mediaSource: ProgressiveMediaSource = ProgressiveMediaSource.Factory(cacheDataSourceFactory)
                    .createMediaSource(mediaItem)
                exoPlayer.setMediaSource(mediaSource)
                exoPlayer.prepare()
                exoPlayer.setPlayWhenReady(true)
                //设置循环播放
                exoPlayer.setRepeatMode(Player.REPEAT_MODE_ONE)
                exoPlayer.addListener(PlaybackListener())
            }
        }

        backIv.setOnClickListener {
            router.back()
        }
    }

    class PlaybackListener : Player.EventListener {

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        }
    }

    /**
     * 适应视频高度
     */
    private fun fitVideoHeight(videoView: VideoView, videoWidth: Int, videoHeight: Int) {
        try {
            val videoHeightNew = (videoHeight.toFloat() / videoWidth.toFloat() * videoView.width).toInt()
            val layoutParams = videoView.layoutParams
            layoutParams.height = videoHeightNew
            videoView.layoutParams = layoutParams
        } catch (ignore: Throwable) {
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_video,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The PlayerView holds the instance created in initView, so this releases it. The player
        // field still references the released object.
        videoView.player?.release()
    }

    @JvmField
    @Autowired
    var url: String?=null

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding and showing through fragment transactions does not trigger onPause/onResume, so
        // playback is paused and resumed here as well.
        if (hidden) {
            //不在最前端显示 相当于调用了onPause();
            videoView.player?.let {player->
                if (player.isPlaying == true) {
                    player.pause()
                }
            }
        } else {
            //在最前端显示 相当于调用了onResume();
            videoView.player?.let {player->
                if (player.isPlaying != true) {
                    player.play()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        videoView.player?.let {player->
            player.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        videoView.player?.let {player->
            player.play()
        }
    }
}
