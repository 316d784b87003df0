package com.ralratec.meifcamera

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import configs.BASE_URL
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

    companion object {
        val backend: BackendServer by lazy { BackendServer.start(0) }
    }
}
