/*
 * Keeps launcher state in one persistent cache: boolean flags, timestamps, counters, a status
 * code, a cached string and a last-date string, each under a key produced by StringDecoder.decode.
 * Every accessor goes through cacheHelper, which is created and opened on first use, so
 * StarBApplication.app() must be available by then. A few setters touch two entries:
 * markInitialized also writes status 1, and setLastSyncTime also seeds the install time when none
 * is stored.
 */
package com.star.sdk.utils

import sdk.launcher.core.push.PushController
import sdk.launcher.core.feature.FeatureFlags
import com.sdk.strings.codec.StringDecoder
import com.cp.sdk.common.utils.CacheHelper
import com.star.sdk.component.StarBApplication
import java.text.SimpleDateFormat
import java.util.Date

object LauncherSP {

    private val firstRunFlag =
        StringDecoder.decode("", "")

    val defaultHost = StringDecoder.decode("", "")

    /**
     * Opened with defaultHost and 1 exactly once, when the first accessor runs.
     */
    val cacheHelper by lazy {
        CacheHelper(StarBApplication.app()).apply {
            open(defaultHost, 1)
        }
    }

    private val lastDateKey =
        StringDecoder.decode("", "")
    private val enabledFlag =
        StringDecoder.decode("", "")
    private val initializedFlag =
        StringDecoder.decode("", "")
    private val lastTimeKey =
        StringDecoder.decode("", "")
    private val cachedValueKey =
        StringDecoder.decode("", "")
    private val installTimeKey =
        StringDecoder.decode("", "")
    private val lastSyncTimeKey =
        StringDecoder.decode("", "")
    private val storedTimeKey =
        StringDecoder.decode("", "")
    private val counterKey =
        StringDecoder.decode("", "")
    private val lastAckKey =
        StringDecoder.decode("", "")
    private val countKey =
        StringDecoder.decode("", "")

    private val statusKey =
        StringDecoder.decode("", "")
    private val pendingFlagKey =
        StringDecoder.decode("", "")
    private val consentKey =
        StringDecoder.decode("", "")
    private val switchKey =
        StringDecoder.decode("", "")

    fun setFirstRun(value: Boolean) {
        cacheHelper.putBoolean(firstRunFlag, value)
    }

    fun isFirstRun() = cacheHelper.getBoolean(firstRunFlag, false)

    fun isEnabled() = cacheHelper.getBoolean(enabledFlag, false)

    fun markInitialized() {
        cacheHelper.putBoolean(initializedFlag, true)
        setStatus(1)
    }

    fun isInitialized(): Boolean = cacheHelper.getBoolean(initializedFlag, false)

    /**
     * A stored 0 counts as unset, so the first non-zero value written sticks and later calls leave
     * it alone; writing 0 keeps it unset.
     */
    fun setInstallTimeIfUnset(value: Long) {
        if (getInstallTime() == 0L) {
            cacheHelper.putLong(installTimeKey, value)
        }

    }

    /**
     * Every sync overwrites the sync time, but only a sync that finds the install time unset also
     * records it: syncing at 5000 then at 9000 leaves the install time at 5000.
     */
    fun setLastSyncTime(value: Long) {
        cacheHelper.putLong(lastSyncTimeKey, value)
        if (getInstallTime() == 0L) {
            setInstallTimeIfUnset(value)
        }
    }

    fun getLastSyncTime() = cacheHelper.getLong(lastSyncTimeKey)

    fun getInstallTime() = cacheHelper.getLong(installTimeKey)

    // 已过开始时间，且有效时长为 0（不限）或尚未超出有效时长时返回 1
    fun shouldShowPrompt():Int{
        val currentTimeMillis = System.currentTimeMillis()
        val time = PushController.config().startTime()
        if (currentTimeMillis > time){
            if (FeatureFlags.validDuration() == 0L || (System.currentTimeMillis() - PushController.config().startTime() < FeatureFlags.validDuration())){
                return 1
            }
        }
        return 0
    }

    fun saveCurrentTime() {
        cacheHelper.putLong(lastTimeKey, System.currentTimeMillis())
    }

    fun getLastTime(): Long {
        return cacheHelper.getLong(lastTimeKey)
    }

    fun setCachedValue(value: String) {
        cacheHelper.putString(cachedValueKey, value)
    }

    fun getCachedValue(): String {
        return cacheHelper.getString(cachedValueKey) ?: ""
    }

    fun setStoredTime(value: Long) {
        cacheHelper.putLong(storedTimeKey, value)
    }

    fun getStoredTime(): Long {
        return cacheHelper.getLong(storedTimeKey)
    }

    fun setCounter(value: Long) {
        cacheHelper.putLong(counterKey, value)
    }

    fun getCounter(): Long {
        return cacheHelper.getLong(counterKey)
    }

    fun setLastAck(value: Long) {
        cacheHelper.putLong(lastAckKey, value)
    }

    fun getLastAck(): Long {
        return cacheHelper.getLong(lastAckKey, 0)
    }

    fun setCount(value: Int) {
        cacheHelper.putInt(countKey, value)
    }

    fun getCount(): Int {
        return cacheHelper.getInt(countKey, 0)
    }

    fun setStatus(value: Int) {
        cacheHelper.putInt(statusKey, value)
    }

    /**
     * Returns -1 both when nothing is stored and when the read throws, so callers cannot tell the
     * two apart.
     */
    fun getStatus(): Int {
        var status = -1
        try {
            status = cacheHelper.getInt(statusKey, -1)
        } catch (e: Exception) {

        }
        return status
    }

    fun setPending(value: Boolean) {
        cacheHelper.putBoolean(pendingFlagKey, value)
    }

    fun isPending() = cacheHelper.getBoolean(pendingFlagKey, false)

    fun setConsent(value: Boolean) {
        cacheHelper.putBoolean(consentKey, value)
    }

    fun isConsented() = cacheHelper.getBoolean(consentKey, false)

    fun setSwitch(value: Boolean) {
        cacheHelper.putBoolean(switchKey, value)
    }

    /**
     * Unlike the other flags, this one defaults to true until something is written.
     */
    fun isSwitchOn() = cacheHelper.getBoolean(switchKey, true)

    fun saveLastDate() {
        cacheHelper.putString(
            lastDateKey,
            SimpleDateFormat(StringDecoder.decode("", "")).format(Date())
        )
    }

    /**
     * Both sides use the same decoded pattern with the default locale and time zone, so this
     * returns true whenever the string formatted now differs from the one saveLastDate last
     * stored; before any save it compares against the default empty string.
     */
    fun isNewDay(): Boolean {
        val storedDate = cacheHelper.getString(lastDateKey, "")
        val currentDate =
            SimpleDateFormat(StringDecoder.decode("", "")).format(Date())

        return storedDate != currentDate
    }
}
