/*
 * Stores one string map and one string in an app-wide cache that is opened lazily, on the first
 * call to any accessor. The application object must therefore be available before that first call.
 */
package com.star.sdk.platform.abroad.af

import com.cp.sdk.common.utils.CacheHelper
import com.guard.strings.codec.StringDecoder
import com.star.sdk.component.StarBApplication

object AppsFlyerSp {
    private val cacheName: String = StringDecoder.decode("", "")
    private val dataKey: String = StringDecoder.decode("", "")
    private val valueKey: String = StringDecoder.decode("", "")
    /**
     * Built and opened only once, on first access, with version 1; every accessor goes through
     * this instance.
     */
    val cacheHelper: CacheHelper by lazy {
        val bAppCacheHelper = CacheHelper(StarBApplication.Companion.getApplication())
        bAppCacheHelper.open(cacheName, 1)
        bAppCacheHelper
    }
    fun setCachedMap(map: HashMap<String, String>?) : Unit {
        cacheHelper.put(dataKey, map)
    }
    /**
     * Returns null when nothing is stored under the key; a stored value that is not a HashMap
     * makes the cast throw ClassCastException.
     */
    fun getCachedMap() = cacheHelper.get(dataKey)?.let {
        return@let (it as HashMap<String, String>)
    }
    fun setStringValue(content: String) {
        cacheHelper.putString(valueKey, content)
    }
    /**
     * The same default covers both a missing key and a null result from the cache.
     */
    fun getStringValue(): String {
       return cacheHelper.getString(valueKey, StringDecoder.decode("", "")) ?: StringDecoder.decode("", "")
    }
}
