/*
 * Keeps one pending listener between starting CamerActivity and that activity reporting back.
 * deliverResult answers the listener once and then forgets it.
 */
package com.jl.module_camera.funnypic.carmera

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener

/** Opens the app's camera and hands the shot (or its absence) to the one who asked. */
object CameraLauncher {
    private var listener: OnResultCallbackListener<LocalMedia>? = null

    fun launch(activity: FragmentActivity, listener: OnResultCallbackListener<LocalMedia>) {
        // A second launch before delivery replaces this listener, and the first caller never hears
        // back.
        this.listener = listener
        activity.startActivity(Intent(activity, CamerActivity::class.java))
    }

    /** The picture at [path], or none when the user closed the camera. */
    fun deliverResult(path: String? = null) {
        val to = listener ?: return
        // Cleared before the call, so a further deliverResult does nothing and a launch made
        // inside the callback keeps its new listener.
        listener = null
        if (path == null) to.onCancel()
        else to.onResult(mutableListOf(LocalMedia().apply { this.path = path; realPath = path; compressPath = path }))
    }
}
