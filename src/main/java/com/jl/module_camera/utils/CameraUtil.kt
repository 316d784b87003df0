/*
 * Singleton that copies a captured bitmap, rotated by the camera's sensor orientation.
 */
package com.jl.module_camera.utils

import android.graphics.Bitmap
import android.graphics.Matrix
import android.hardware.Camera

/** Turns a camera shot upright, and mirrors a front-camera one as the user saw it. */
class CameraUtil private constructor() {
    @Suppress("DEPRECATION")
    fun adjustBitmap(cameraId: Int, bitmap: Bitmap): Bitmap? {
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, info)
        val matrix = Matrix().apply {
            postRotate(info.orientation.toFloat())
            // The mirror is applied after the rotation, so it flips the already-turned image left
            // to right.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) postScale(-1f, 1f)
        }
        // The filter flag smooths the rotated pixels; the source bitmap is not recycled here.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    companion object {
        private val instance = CameraUtil()

        fun getInstance() = instance
    }
}
