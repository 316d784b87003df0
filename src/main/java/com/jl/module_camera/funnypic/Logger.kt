/*
 * Log wrappers: log and logTag write debug lines and i writes an info line, all under the tag
 * FunnyPic unless another tag is given.
 */
package com.jl.module_camera.funnypic

import android.util.Log

object Logger {
    fun log(message: String) = Log.d("FunnyPic", message)

    fun log(tag: String, message: String) = Log.d(tag, message)

    fun i(message: String) = Log.i("FunnyPic", message)

    fun logTag(tag: String, message: String) = Log.d(tag, message)
}
