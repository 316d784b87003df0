/*
 * Thin wrappers over android.util.Log. A Logger fixes its tag once, and a null message is logged
 * as the text "null".
 */
package com.zm.common.utils

import android.util.Log

object LogUtils {
    class Logger(private val tag: String) {
        fun i(message: String?) = Log.i(tag, message.toString())
        fun d(message: String?) = Log.d(tag, message.toString())
        fun e(message: String?) = Log.e(tag, message.toString())
    }

    fun tag(tag: String) = Logger(tag)

    fun debug(tag: String, message: String) = Log.d(tag, message)
}
