/*
 * Receives ExoPlayer state changes for the preview and ignores them.
 */
package com.jl.module_camera.funnypic.fragment

import com.google.android.exoplayer2.Player

class PlayerEventListener : Player.EventListener {
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
    }
}
