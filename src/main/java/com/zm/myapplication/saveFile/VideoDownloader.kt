/*
 * Derives a file name from the URL and places the file in the app's external download folder. It
 * hands FileDownloader a listener that maps its events onto a DownloadCallback; pauses and
 * warnings are not passed on.
 */
package com.zm.myapplication.saveFile

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.zm.common.Kue
import java.io.File

/** Downloads a made video or picture into the app's files, through FileDownloader. */
object VideoDownloader {
    fun download(url: String, callback: DownloadCallback) {
        // Example: …/clip.mp4?sig=1 gives clip.mp4. A URL ending in a slash gives an empty name,
        // so the current time in milliseconds plus .mp4 is used instead.
        val name = url.substringAfterLast('/').substringBefore('?').ifEmpty { "${System.currentTimeMillis()}.mp4" }
        val file = File(Kue.kue.getExternalFilesDir("download"), name)
        FileDownloader.getImpl().create(url).setPath(file.path).setListener(object : FileDownloadListener() {
            override fun pending(task: BaseDownloadTask, soFar: Int, total: Int) = callback.onPrepare()

            override fun progress(task: BaseDownloadTask, soFar: Int, total: Int) {
                // Example: 750 of 1000 bytes reports 75. While the total is unknown (0 or less),
                // no progress is reported.
                if (total > 0) callback.onDownload(soFar * 100 / total)
            }

            // targetFilePath is the path set above, so the callback gets the file's final
            // location.
            override fun completed(task: BaseDownloadTask) = callback.onSuccess(task.targetFilePath)

            override fun paused(task: BaseDownloadTask, soFar: Int, total: Int) {}

            override fun error(task: BaseDownloadTask, e: Throwable) = callback.onFailed(e)

            override fun warn(task: BaseDownloadTask) {}
        }).start()
    }
}
