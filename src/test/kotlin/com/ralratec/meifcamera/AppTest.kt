package com.ralratec.meifcamera

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zm.common.router.KueRouter
import configs.BASE_URL
import org.robolectric.Robolectric
import service.IMineService
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import standin.BackendServer
import java.time.Duration

/** Base of the app's tests: the stand-in backend in-process, the app pointed at it. */
abstract class AppTest {
    val app: android.app.Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun pointAtBackend() {
        BASE_URL = backend.baseUrl()
        // ARouter initialises once per process and keeps the first test's application: hand it this one
        for (holder in listOf("launcher._ARouter", "core.LogisticsCenter")) {
            Class.forName("com.alibaba.android.arouter.$holder").getDeclaredField("mContext")
                .apply { isAccessible = true }.set(null, app)
        }
    }

    /** Runs the main looper until [done], while the app's background work goes on. */
    fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /** A signed-up guest on the main screen, as the start leaves it. */
    fun openMain(): HomeActivity {
        check((KueRouter.service("/mine/service") as IMineService).initUserTemp(2))
        return Robolectric.buildActivity(HomeActivity::class.java).setup().get().also { idle() }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** The texts the view shows, depth first. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    companion object {
        val backend: BackendServer by lazy { BackendServer.start(0) }
    }
}
