package com.jl.module_camera.utils

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

object ClickUtils {
    /** The view dims while pressed. */
    @SuppressLint("ClickableViewAccessibility")
    fun addClickEffect(view: View) {
        view.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> v.alpha = 0.6f
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.alpha = 1f
            }
            false
        }
    }
}
