/*
 * ExoPlayer event listener for a VipFragment video. When playback reaches the ready state, it
 * fades the cover_bg image out over 500 ms and reveals video_view. A playback error is handed to
 * the fragment's onVideoPlayError.
 */
package com.jl.module_camera

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.jl.module_camera.core.data.SaveDressBean

class PlayerStateListener(private val bean: SaveDressBean, private val fragment:VipFragment): Player.EventListener {


    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        if (playbackState == Player.STATE_READY) { // 缓存ok
            val myAnimation = AlphaAnimation(1.0f, 0.0f)
            myAnimation.duration = 500
            myAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }

                // Without this, the cover would snap back to full opacity when the fade ends,
                // because the animation does not keep its final alpha.
                override fun onAnimationEnd(animation: Animation?) {
                    fragment.requireView().findViewById<ImageView>(R.id.cover_bg).visibility = View.GONE
                }

            })
            fragment.requireView().findViewById<ImageView>(R.id.cover_bg).startAnimation(myAnimation)
            // The video view is shown as the fade starts, not after it ends.
            fragment.requireView().findViewById<PlayerView>(R.id.video_view).visibility=View.VISIBLE

        }
    }

    override fun onPlayerError(error: ExoPlaybackException) {
        fragment.onVideoPlayError()
    }
}
