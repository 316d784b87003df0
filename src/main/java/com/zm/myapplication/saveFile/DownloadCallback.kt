/*
 * Receives a download's events: preparing, whole percentages, the final path or the failure.
 */
package com.zm.myapplication.saveFile

/** A download's steps, on the main thread. */
interface DownloadCallback {
    fun onPrepare()
    fun onDownload(progress: Int)
    fun onSuccess(path: String)
    fun onFailed(throwable: Throwable)
}
