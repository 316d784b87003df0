/*
 * Decodes image files and Base64-encodes bytes on a single unwrapped line. A file that can't be
 * decoded throws NullPointerException at loadBitmap's non-null return.
 */
package com.jl.module_camera.api.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

object BitmapHelper {
    fun loadBitmap(path: String): Bitmap = BitmapFactory.decodeFile(path)

    fun encodeToBase64(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)

    fun encodeBytesToBase64(bytes: ByteArray): String = encodeToBase64(bytes)
}
