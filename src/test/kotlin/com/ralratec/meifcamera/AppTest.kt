/*
 * Base for Robolectric tests. Before each test it points BASE_URL at a backend server started once
 * per process, and resets ARouter and picker state for the new application. After each test it
 * waits for OkHttp calls to drain. Helpers drive the main looper while real background threads
 * run. Others sign up a guest, open the main screen and read texts. Others make photo files and
 * answer the album picker and the download service, which Robolectric does not run by itself.
 */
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
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import standin.BackendServer
import java.time.Duration

/** Base of the app's tests: the stand-in backend in-process, the app pointed at it. */
abstract class AppTest {
    /**
     * Robolectric gives each test a fresh application, so anything that holds an older one must be
     * handed this one.
     */
    val app: android.app.Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun pointAtBackend() {
        // Set before the app makes any request, so every request of this test goes to the shared
        // server.
        BASE_URL = backend.baseUrl()
        // ARouter initialises once per process and keeps the first test's application: hand it this one
        for (holder in listOf("launcher._ARouter", "core.LogisticsCenter")) {
            Class.forName("com.alibaba.android.arouter.$holder").getDeclaredField("mContext")
                .apply { isAccessible = true }.set(null, app)
        }
        // the picker ignores a call within 800 ms of the last one, by a clock each test starts again
        Class.forName("com.luck.picture.lib.tools.DoubleUtils").getDeclaredField("lastClickTime")
            .apply { isAccessible = true }.set(null, 0L)
    }

    /** A request the test leaves running (the splash's token renewal, say) would answer into the next test. */
    @After
    fun awaitRequests() {
        // A private val in a companion compiles to a private static field on Http, which
        // reflection reads here.
        val client = configs.Http::class.java.getDeclaredField("client").apply { isAccessible = true }.get(null) as okhttp3.OkHttpClient
        // Like any waitUntil, this times out after 20 s, naming the page and the last toast.
        waitUntil { client.dispatcher.runningCallsCount() == 0 }
    }

    /** The app's requests from now on find no server: the connection fails. */
    fun cutConnection() {
        // Binding port 0 asks the OS for a free port. Closing it at once leaves nothing listening
        // there, so connections are refused.
        BASE_URL = "http://127.0.0.1:${java.net.ServerSocket(0).use { it.localPort }}/"
    }

    /** Lets an answer the app still waits for arrive and be handled (the test looks at what it did). */
    fun awaitLateAnswers() {
        // Ten rounds of 100 ms of looper time and 50 ms of sleep give background threads time to
        // post their results before the wait for calls to end.
        repeat(10) { idle(); Thread.sleep(50) }
        awaitRequests()
        // A last idle runs whatever the final calls posted.
        idle()
    }

    /** Runs the main looper until [done], while the app's background work goes on. */
    fun waitUntil(done: () -> Boolean) {
        // The deadline is wall time. Each round advances the looper's clock by 50 ms but sleeps
        // only 10 ms, so looper time runs ahead of real time.
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) {
                "timed out on page " + com.zm.common.router.KueRouter.currentLocation +
                    ", toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /** Signs up a guest, as the start does. */
    fun signUpGuest() = check((KueRouter.service("/mine/service") as IMineService).initUserTemp(2))

    /** A signed-up guest (a VIP when [vip]) on the main screen, as the start leaves it. */
    fun openMain(vip: Boolean = false): HomeActivity {
        // Sign-up blocks on the test thread, so the token exists before the backend user is looked
        // up.
        signUpGuest()
        // The backend finds the user by the token that sign-up just saved.
        backend.user(configs.TokenHelper.getToken(app)).vip = vip
        // An idle after setup runs the work the activity posted on start.
        return Robolectric.buildActivity(HomeActivity::class.java).setup().get().also { idle() }
    }

    /**
     * Advances the main looper's clock by 100 ms, running everything that falls due.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** The texts the view shows, depth first. */
    fun texts(view: View): List<String> = when {
        // Hidden views and their children give nothing. Only TextView leaves give text, and
        // buttons count because they are TextViews.
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    /** A photo file of the user's, [color] all over. */
    fun photo(name: String, color: Int = android.graphics.Color.rgb(200, 160, 120)): String {
        // The file goes in the cache directory and replaces any file of that name. The bitmap is a
        // single-colour 60 by 80 image, stored as PNG at quality 100.
        val file = java.io.File(app.cacheDir, name)
        val bitmap = android.graphics.Bitmap.createBitmap(60, 80, android.graphics.Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        file.outputStream().use { bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }

    /** The album picker was opened: the user picks the picture at [path] in it. */
    fun pickInAlbum(path: String) {
        // Checks that the next started activity belongs to the picker library, then hands the
        // result straight to the picker's static listener without its screens.
        assertTrue(shadowOf(app).nextStartedActivity.component!!.className.startsWith("com.luck.picture.lib."))
        // One path serves as the path, the real path and the compressed path, so whichever the app
        // reads exists.
        val media = LocalMedia().apply { this.path = path; realPath = path; compressPath = path }
        PictureSelectionConfig.listener.onResult(mutableListOf(media))
        idle()
    }

    /** The system starts FileDownloader's service, which the app asked for (Robolectric starts none). */
    fun startDownloadService() {
        // Builds the service from the intent the app started, and runs its start command once so
        // downloads go ahead.
        org.robolectric.Robolectric.buildService(
            com.liulishuo.filedownloader.services.FileDownloadService.SharedMainProcessService::class.java,
            shadowOf(app).nextStartedService
        ).create().startCommand(0, 1)
    }

    companion object {
        /**
         * Lazy and in the companion, so one server serves every test in the process, started at
         * first use.
         */
        val backend: BackendServer by lazy { BackendServer.start(0) }
    }
}
