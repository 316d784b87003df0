/*
 * Process-wide holder of one LiveData shared by every caller that imports it.
 */
package com.jl.module_camera.mine.viewmodule

import androidx.lifecycle.MutableLiveData

/** A phone login that failed: its message. */
object PhoneLoginFailLiveData {
    val liveData = MutableLiveData<String>()
}
