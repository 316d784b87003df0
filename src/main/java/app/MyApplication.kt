package app

import android.app.Application
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.zm.common.BaseApplication
import com.zm.common.Kue
import java.io.File

class MyApplication : Application() {
    /** Risk-control marks of this device; the backend has given it none. */
    val isLocalBB = false
    val isAbsoluteWhite = false
    val hasBlackShowID = false

    /** Media played from URLs, cached on the device. */
    private val cacheDataSourceFactory: CacheDataSource.Factory by lazy {
        val cache = SimpleCache(File(cacheDir, "media"), LeastRecentlyUsedCacheEvictor(100L shl 20), ExoDatabaseProvider(this))
        CacheDataSource.Factory().setCache(cache).setUpstreamDataSourceFactory(DefaultDataSourceFactory(this))
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        Kue.kue = this
        BaseApplication.app = this
        // ARouter finds its route tables by scanning dex files; register them first, as its
        // register plugin would.
        val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
        register.isAccessible = true
        for (table in ROUTE_TABLES) register.invoke(null, "com.alibaba.android.arouter.routes.ARouter$$$table")
        ARouter.init(this)
    }

    companion object {
        private val ROUTE_TABLES = listOf("Root$\$arouterapi", "Providers$\$arouterapi", "Root$\$app", "Providers$\$app")

        var instance: MyApplication? = null
        private var coldStart = true

        /** True from the process start until the main page has sent its start reports. */
        fun isColdStarted() = coldStart

        fun removeColdStartState() {
            coldStart = false
        }

        fun app(): MyApplication = instance!!

        fun getCacheDataSourceFactory(): CacheDataSource.Factory? = instance?.cacheDataSourceFactory
    }
}
