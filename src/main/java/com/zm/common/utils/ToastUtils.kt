/*
 * Shows short toasts with the application context. Posting to the main looper lets callers on any
 * thread use it, and the text appears on a later turn of that looper.
 */
package com.zm.common.utils

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.zm.common.Kue

object ToastUtils {
    /** Shows [message] from any thread; nothing for null or empty text. */
    fun toast(message: String?) {
        if (message.isNullOrEmpty()) return
        Handler(Looper.getMainLooper()).post { Toast.makeText(Kue.kue, message, Toast.LENGTH_SHORT).show() }
    }
}
