/*
 * Sends every face-fusion request through one private call, a POST of the given map over the
 * shared HTTP client. A reply body reaches the callback twice, first as text and then as bytes. A
 * failure reaches onExctionInUI with code -1 and the exception's message. One instance serves the
 * whole process.
 */
package com.jl.module_camera.funnypic.api

import android.os.Handler
import android.os.Looper
import com.cp.sdk.common.network.HttpResponse
import com.zm.common.Kue
import configs.getHttp

/** The face-fusion service of the backend: a photo put into an outfit picture or video. */
class PictureApi private constructor() {

    private fun call(path: String, data: Map<String, Any?>, callback: HttpResponse) {
        getHttp(Kue.kue).post {
            url = path
            this.data = data
            synch = false
            // Both outcomes are posted to the main handler, so the callbacks run on the UI thread
            // whatever thread the client answers on.
            then { response ->
                main.post {
                    callback.onResponseInUI(response.body)
                    callback.onResponseStreamInUI(response.body.toByteArray())
                }
            }
            catch { main.post { callback.onExctionInUI(-1, it.message) } }
        }
    }

    /** The outfit picture [id] with the face of the photo ([imageBase64], JPEG). */
    fun submitPicture(id: Int, imageBase64: String, callback: HttpResponse) =
        call("video/fusion/picture", mapOf("video_id" to id, "image" to imageBase64), callback)

    /** Starts the outfit video [id] with the face of the photo; the reply names the job. */
    fun submitVideo(id: Int, imageBase64: String, callback: HttpResponse) =
        call("video/fusion/video", mapOf("video_id" to id, "image" to imageBase64), callback)

    /** The state of a video job, and its video once done. */
    fun checkVideo(jobId: String, callback: HttpResponse) =
        call("video/fusion/video_job", mapOf("job_id" to jobId), callback)

    companion object {
        private val main = Handler(Looper.getMainLooper())
        private val instance = PictureApi()

        fun getInstance() = instance
    }
}
