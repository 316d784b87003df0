// Stand-in for the analytics SDK (not rebuilt): page starts and ends are logged.
package com.umeng.analytics

import android.util.Log

/**
 * Only writes to logcat here, while the Umeng SDK records the page visit for its statistics.
 */
object MobclickAgent {
    @JvmStatic
    fun onPageStart(page: String) = Log.i("MobclickAgent", "start $page")

    @JvmStatic
    fun onPageEnd(page: String) = Log.i("MobclickAgent", "end $page")
}
