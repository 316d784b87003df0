package com.zm.common.utils

import android.util.Log

object LogUtils {
    class Logger(private val tag: String) {
        fun i(message: String) = Log.i(tag, message)
        fun d(message: String) = Log.d(tag, message)
        fun e(message: String) = Log.e(tag, message)
    }

    fun tag(tag: String) = Logger(tag)

    fun debug(tag: String, message: String) = Log.d(tag, message)
}
