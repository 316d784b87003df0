/*
 * Shows the camera screen full screen with a transparent status bar, then adds New2CameraFragment
 * into R.id.container 50 ms later by posting to the window's decor view.
 */
package com.jl.module_camera.funnypic.carmera

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.jl.module_camera.R
import com.zm.common.ImmersiveModeUtil

internal class CamerActivity: FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camer)
        ImmersiveModeUtil.apply {
            setStatusBarTransparent(this@CamerActivity)
            requestFullScreen(this@CamerActivity)
        }
        // Allowing state loss stops the delayed add from throwing if state was saved before the
        // post runs.
        window.decorView.postDelayed({
            supportFragmentManager
                .beginTransaction()
                .add(R.id.container , New2CameraFragment())
                .commitAllowingStateLoss()
        },50)
    }
}
