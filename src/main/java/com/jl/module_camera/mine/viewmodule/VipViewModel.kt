/*
 * Holds MutableLiveData channels that the activity's pages post to and observe. Each alias returns
 * the same object as its siblings, so a value posted under one name reaches the observers of all
 * of them.
 */
package com.jl.module_camera.mine.viewmodule

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The activity's VIP events, shared by its pages. A purchase is one event under every name its
 * producers and listeners use; so is a forced refresh of the VIP state.
 */
class VipViewModel : ViewModel() {
    private val vipChanged = MutableLiveData<Boolean>()
    private val vipRefresh = MutableLiveData<Boolean>()
    private val backToVideo = MutableLiveData<Boolean>()
    private val backToResult = MutableLiveData<Boolean>()

    /** Refresh the uploads list / show its first tab. */
    val refreshLiveData = MutableLiveData<Boolean>()
    val resetTabLiveData = MutableLiveData<Boolean>()
    /**
     * The same object as refreshLiveData, not a copy.
     */
    val uploadSuccess = refreshLiveData

    val forceRefreshLiveData = vipRefresh
    /**
     * Each call returns the same LiveData, not a new one, so observers added through any of these
     * calls share it.
     */
    fun refreshVipType() = vipRefresh

    fun vipPurchased() = vipChanged
    fun getVipChangedLiveData() = vipChanged
    fun vipState() = vipChanged
    fun vipStatus() = vipChanged

    fun payBackToVideo() = backToVideo
    fun payBackToResult() = backToResult
}
