/*
 * Runs a throttled permission check through a helper ZmPermissionsFragment attached to an
 * activity's or fragment's manager. Callers set a list, then call checkPermissions; launch
 * requests take their list from FlowRunner.pending() instead. A time stamp stored in LauncherSP
 * skips requests made within the fragment's timeout and calls the callback at once. Otherwise the
 * stamp is renewed, the fragment is found by TAG or added, and it receives the type, list and
 * callback.
 */
package com.star.sdk.utils.permission

import android.os.SystemClock
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import sdk.core.internal.control.FlowRunner
import sdk.core.internal.util.Analytics
import com.textguard.core.codec.StringDecoder
import com.star.sdk.PermissionEntity
import com.star.sdk.utils.LauncherSP

class ZmPermissions {

    private val TAG = ZmPermissions::class.java.simpleName

    private var fragmentManager: FragmentManager? = null
    private var permissions: List<PermissionEntity>? = null

    constructor(activity: FragmentActivity) {
        fragmentManager = activity.supportFragmentManager
    }

    constructor(fragment: Fragment) {
        // The child manager ties the helper fragment to this fragment's lifetime rather than to
        // the activity's.
        fragmentManager = fragment.childFragmentManager
    }

    private fun fragmentProvider(fragmentManager: FragmentManager): FragmentProvider<ZmPermissionsFragment?> {
        return object : FragmentProvider<ZmPermissionsFragment?> {

            private var cachedFragment: ZmPermissionsFragment? = null

            /**
             * Locks so concurrent callers on one provider share a single lookup or creation.
             */
            @Synchronized
            override fun get(): ZmPermissionsFragment {
                if (cachedFragment == null) {
                    cachedFragment = getOrCreateFragment(fragmentManager)
                }
                return cachedFragment!!
            }
        }
    }

    private interface FragmentProvider<V> {
        fun get(): V
    }

    fun setPermissions(permissions: List<PermissionEntity>): ZmPermissions {
        this.permissions = permissions
        return this
    }

    fun checkPermissions(
        type: Int = 2,
        callback: () -> Unit = {}
    ) {
        // Only type 1 reads FlowRunner's pending list, and with none pending the callback runs and
        // nothing is requested; the default 2 uses the list from setPermissions.
        if (type == ZmPermissionsFragment.LAUNCH_REQUEST) {
            if (FlowRunner.pending() == null) {
                callback()
                return
            } else {
                permissions = FlowRunner.pending()
            }
        }
        // After a reboot the clock restarts below the stored time: that counts as elapsed.
        if (SystemClock.elapsedRealtime() - LauncherSP.getStoredTime() in 0 until ZmPermissionsFragment.getTimeout()) {
            //注释：距上次申请未超过间隔时间，不用再申请了。
            Analytics.log(StringDecoder.decode("", ""))
            callback()
            return
        }
        // Reached when the gap is negative or at least the timeout: with a 300000 ms timeout, a
        // stored 1000 and now 400000 give 399000, so a request proceeds.
        Analytics.log(StringDecoder.decode("", ""))
        val fm = fragmentManager
        val perms = permissions
        if (fm != null && perms != null) {
            // Stamped before the request starts, so calls within the timeout are skipped even
            // while this one is still running.
            LauncherSP.setStoredTime(SystemClock.elapsedRealtime())

            // A new provider each call caches nothing between calls; reuse comes from the tag
            // lookup in getOrCreateFragment.
            val fragment = fragmentProvider(fm).get()
            fragment.checkPermissions(type, perms, callback)
        }
    }

    private fun getOrCreateFragment(fragmentManager: FragmentManager): ZmPermissionsFragment {
        var zmPermissionsFragment = findFragment(fragmentManager)
        if (zmPermissionsFragment == null) {
            zmPermissionsFragment = ZmPermissionsFragment()
            // commitNow attaches the fragment synchronously, so it is already added when
            // checkPermissions is called on it.
            fragmentManager.beginTransaction().add(
                zmPermissionsFragment, TAG
            ).commitNow()
        }
        return zmPermissionsFragment
    }

    private fun findFragment(fragmentManager: FragmentManager): ZmPermissionsFragment? {
        return fragmentManager.findFragmentByTag(TAG) as ZmPermissionsFragment?
    }
}
