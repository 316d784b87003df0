/*
 * Provides a lazily built main-thread Handler and fresh handlers from HandlerThread.newHandler,
 * all routing messages to one dispatch function.
 */
package com.star.sdk.utils

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.cp.sdk.common.utils.HandlerThread

object LauncherHandler {

    val uiHandler by lazy {
        Handler(Looper.getMainLooper()) {
            dispatchMessage(it)
        }
    }

    fun createHandler(): Handler = HandlerThread.newHandler { message ->
        dispatchMessage(message)
    }

    /**
     * Returning false leaves messages unhandled, so each Handler falls back to its handleMessage.
     */
    private fun dispatchMessage(message: Message): Boolean = false
}
