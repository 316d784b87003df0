/*
 * Activity that pushes the camera index route as its first page right after BaseActivity has
 * recorded it as the current activity.
 */
package com.ralratec.meifcamera

import android.os.Bundle
import com.zm.common.BaseActivity
import com.zm.common.router.KueRouter

/** The single main activity: it holds the stack of pages, the main screen at its root. */
class HomeActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        KueRouter.push("/module_camera/camera_index")
    }
}
