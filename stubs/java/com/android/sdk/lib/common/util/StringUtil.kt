// Stand-in for the SDK's string helper (not served by any registry here).
package com.android.sdk.lib.common.util

object StringUtil {
    @JvmStatic
    fun isBlank(text: String?): Boolean = text.isNullOrBlank()
}
