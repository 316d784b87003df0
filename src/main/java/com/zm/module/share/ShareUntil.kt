/*
 * Wraps a file path in a file URI inside an ACTION_SEND intent and opens the system chooser for
 * it. Videos are typed as mp4 and pictures as any image.
 */
package com.zm.module.share

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.File

/** Shares a made video or picture through the system share sheet. */
object ShareUntil {
    fun shareVideo(context: Context, path: String) = share(context, path, "video/mp4")

    fun shareImage(context: Context, path: String) = share(context, path, "image/*")

    private fun share(context: Context, path: String, type: String) {
        val send = Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(File(path)))
        // The NEW_TASK flag lets a context that is not an activity, such as the application, start
        // the chooser.
        context.startActivity(Intent.createChooser(send, "分享到").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
