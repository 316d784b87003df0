/*
 * Compresses a bitmap in memory at quality 90 of 100 and returns the bytes. compressDefault fixes
 * the format to JPEG; PNG would ignore the quality.
 */
package com.jl.module_camera.api.util

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

object ImageCodec {
    fun compress(bitmap: Bitmap, format: Bitmap.CompressFormat): ByteArray =
        ByteArrayOutputStream().also { bitmap.compress(format, 90, it) }.toByteArray()

    /** JPEG, as the face-fusion service takes it. */
    fun compressDefault(bitmap: Bitmap): ByteArray = compress(bitmap, Bitmap.CompressFormat.JPEG)
}
