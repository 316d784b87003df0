/*
 * Thin wrappers over Log.d, using the tag DebugLog unless a tag is given.
 */
package com.cm.messing.funnypic

import android.util.Log

object DebugLog {
    fun log(message: String) = Log.d("DebugLog", message)

    fun logWithTag(tag: String, message: String) = Log.d(tag, message)
}
