/*
 * Touch listeners that throttle taps or dim a view while pressed. Each call replaces the view's
 * touch listener, so only the later of the two applies on one view.
 */
package com.jl.module_camera.utils

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

object ClickUtils {
    private const val THROTTLE_MS = 1000L

    /** A tap within a second of the last one on [view] is dropped. */
    @SuppressLint("ClickableViewAccessibility")
    fun throttle(view: View) {
        var last = 0L
        view.setOnTouchListener { _, event ->
            if (event.action != MotionEvent.ACTION_UP) return@setOnTouchListener false
            val now = System.currentTimeMillis()
            (now - last < THROTTLE_MS).also { if (!it) last = now }
        }
    }

    /** The view dims while pressed. */
    @SuppressLint("ClickableViewAccessibility")
    fun addClickEffect(view: View) {
        view.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> v.alpha = 0.6f
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.alpha = 1f
            }
            // Returning false lets the normal click handling go on.
            false
        }
    }
}
