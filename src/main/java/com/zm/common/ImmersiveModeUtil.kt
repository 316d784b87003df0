/*
 * Window helpers for the status bar and full-screen mode of an Activity.
 */
package com.zm.common

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

object ImmersiveModeUtil {
    /** Transparent status bar with dark icons. */
    fun setDefaultImmersiveMode(activity: Activity) {
        setStatusBarTransparent(activity)
        setStatusBarDarkMode(activity, true)
    }

    fun requestFullScreen(activity: Activity) {
        // FLAG_FULLSCREEN hides the status bar; quitFullScreen clears the same flag.
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    fun quitFullScreen(activity: Activity) {
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    fun setStatusBarTransparent(activity: Activity) {
        activity.window.statusBarColor = Color.TRANSPARENT
    }

    /** Dark status-bar icons (for a light page) when [dark]. */
    fun setStatusBarDarkMode(activity: Activity, dark: Boolean) {
        // This assigns the whole flag set rather than adding to it, so any system UI flags set
        // earlier are cleared; false clears all of them.
        activity.window.decorView.systemUiVisibility = if (dark) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else 0
    }
}
