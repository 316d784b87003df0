/*
 * Singleton that sets a Camera's preview rotation from its sensor orientation and the screen's
 * rotation. It passes captured bitmaps to CameraUtil to be turned upright.
 */
package com.jl.module_camera.utils

import android.app.Activity
import android.graphics.Bitmap
import android.hardware.Camera
import android.view.Surface

/** Sets a camera up for the screen and turns its shots upright (see CameraUtil). */
@Suppress("DEPRECATION")
class CameraHelper private constructor() {
    fun setupCamera(activity: Activity, cameraId: Int, camera: Camera) {
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, info)
        val degrees = when (activity.windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
        camera.setDisplayOrientation(
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) (360 - (info.orientation + degrees) % 360) % 360
            else (info.orientation - degrees + 360) % 360
        )
    }

    fun processPicture(cameraId: Int, bitmap: Bitmap): Bitmap? = CameraUtil.getInstance().adjustBitmap(cameraId, bitmap)

    companion object {
        private val instance = CameraHelper()

        fun getInstance() = instance
    }
}
