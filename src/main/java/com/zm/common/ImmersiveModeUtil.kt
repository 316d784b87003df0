package com.zm.common

import android.app.Activity
import android.graphics.Color
import android.view.View

object ImmersiveModeUtil {
    /** Transparent status bar with dark icons, content laid out below it. */
    fun setDefaultImmersiveMode(activity: Activity) {
        activity.window.statusBarColor = Color.TRANSPARENT
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}
