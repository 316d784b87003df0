/*
 * Keeps a few names that camera pages share and writes bitmaps out. saveToAlbum compresses the
 * same bitmap twice, once into a file under the app's external files and once into a new
 * MediaStore image, then records the name.
 */
package com.jl.module_camera.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.provider.MediaStore
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Saves made pictures into the app's files (generate_result_img/) and the album. */
object ImageSaver {
    private var lastName = ""

    /** The name of the last camera shot. */
    private var shotName = ""

    /** The photo last picked in the custom camera's album. */
    private var pickedPath: String? = null

    fun setSelectPath(path: String?) { pickedPath = path }

    fun setFileName(name: String) { shotName = name }
    fun getFileName() = shotName

    /**
     * Each character is drawn independently from 36 letters and digits; a length of 0 gives an
     * empty string.
     */
    fun randomString(length: Int): String = (1..length).map { "abcdefghijklmnopqrstuvwxyz0123456789".random() }.joinToString("")

    /**
     * The timestamp goes down to milliseconds, so two saves in the same millisecond get the same
     * name.
     */
    fun generateFileName(): String = "IMG_" + SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(Date()) + ".jpg"

    /** The name of the file saveToAlbum wrote last. */
    fun lastFileName(): String = lastName

    fun saveToAlbum(bitmap: Bitmap, context: Context) {
        val name = generateFileName()
        val dir = File(context.getExternalFilesDir(""), "generate_result_img").apply { mkdirs() }
        File(dir, name).outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, name)
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        }
        // If MediaStore gives no URI, only the app's own file is written; lastName is still
        // updated.
        context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)?.let { uri ->
            context.contentResolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        }
        lastName = name
    }
}
