/*
 * Copies a file into MediaStore. It inserts a row into the video or image collection, chosen by
 * file extension, then streams the file's bytes into that new entry.
 */
package com.zm.myapplication.saveFile

import android.content.ContentValues
import android.content.Context
import android.provider.MediaStore
import java.io.File

/** Puts a made picture or video into the user's album. */
object AlbumSaver {
    fun saveToAlbum(context: Context, path: String) = saveToAlbum(context, File(path))

    fun saveToAlbum(context: Context, file: File) {
        // Only an mp4 extension, in any case, counts as video; every other extension goes to
        // images as image/jpeg.
        val video = file.extension.equals("mp4", true)
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
            put(MediaStore.MediaColumns.MIME_TYPE, if (video) "video/mp4" else "image/jpeg")
        }
        val collection = if (video) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // An insert the resolver refuses ends quietly. use closes both streams even if the copy
        // throws, and such exceptions reach the caller.
        val uri = context.contentResolver.insert(collection, values) ?: return
        context.contentResolver.openOutputStream(uri)?.use { out -> file.inputStream().use { it.copyTo(out) } }
    }
}
