/*
 * Robolectric tests of the first launch, run against the backend that AppTest holds. Each test
 * builds SplashPageActivity and reaches the agreement dialog through AgreementDialog.dialog, which
 * show() sets. Agreeing stores the answer in shared preferences and plays the splash progress
 * before jumpToMain, so the tests wait for the next started activity instead of reading it at
 * once.
 */
package com.ralratec.meifcamera

import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.TextView
import com.cm.messing.SecretsActivity
import com.moon.sdk.AgreementDialog
import com.star.sdk.ui.view.DiscolorationTextView
import androidx.lifecycle.ViewModelProviders
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jl.module_camera.mine.viewmodule.PayViewModel
import configs.H5
import configs.TokenHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.BackendServer

@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {

    /**
     * Checks that the dialog is up and taps agree; callers then wait for whatever the agreement
     * starts.
     */
    private fun launchAndAgree(): SplashPageActivity {
        val splash = Robolectric.buildActivity(SplashPageActivity::class.java).setup().get()
        val dialog = AgreementDialog.dialog!!
        assertTrue(dialog.isShowing)
        dialog.findViewById<TextView>(R.id.tv_agree).performClick()
        return splash
    }

    @Test
    fun agreeingSignsUpAGuestAndOpensTheMainActivity() {
        val splash = launchAndAgree()
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
        val token = TokenHelper.getToken(app)
        // The stored token must map to a user that the backend created at sign-up.
        assertTrue(backend.user(token) != null)

        // The answer is kept: the next launch goes on without the dialog, with the same guest.
        AgreementDialog.dialog!!.dismiss()
        Robolectric.buildActivity(SplashPageActivity::class.java).setup()
        // nextStartedActivity above took the first intent off the queue, so this wait ends only on
        // a start made by the second launch.
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        // show() replaces dialog only when it builds a new one, so finding the first, dismissed
        // dialog proves that no new one appeared.
        assertFalse(AgreementDialog.dialog!!.isShowing)
        assertEquals(token, TokenHelper.getToken(app))
    }

    @Test
    fun aCatalogOfOneOutfitIsPreloadedToo() {
        // Reflection reaches the backend's private catalog, and video_list reads it on each
        // request, so editing it in place changes what the app gets.
        val catalog = BackendServer::class.java.getDeclaredField("catalog").apply { isAccessible = true }.get(backend) as JsonObject
        val level1 = catalog.getAsJsonArray("level1")
        catalog.add("level1", JsonArray().apply { add(level1[0]) })
        try {
            // Without a known token the backend answers 401 to every endpoint but init_temp, so a
            // guest must exist before the preload.
            signUpGuest()
            val splash = Robolectric.buildActivity(SplashPageActivity::class.java).setup().get()
            val dressList = ViewModelProviders.of(splash).get(PayViewModel::class.java).getDressListLiveData()
            waitUntil { dressList.value != null }
            idle()
            assertEquals(1, dressList.value!!.size)
        } finally {
            // This runs in finally, so the full catalog comes back even when an assertion fails.
            catalog.add("level1", level1)
        }
    }

    @Test
    fun aHighlightMissingFromTheAgreementTextStaysPlain() {
        val view = DiscolorationTextView(app)
        view.setHighlightText("请阅读《用户协议》", "《用户协议》", "《隐私政策》", 0xFF666666.toInt())
        // Only the first marked phrase occurs in the text, so one clickable span is expected, not
        // two.
        assertEquals(1, (view.text as Spanned).getSpans(0, view.text.length, ClickableSpan::class.java).size)
    }

    @Test
    fun aFailedSignUpShowsTheToastAndStays() {
        cutConnection()
        val splash = launchAndAgree()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("网络不稳定或异常，请重试~", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedActivity)
        assertFalse(splash.isFinishing)
        assertEquals("", TokenHelper.getToken(app))
    }

    @Test
    fun aPolicyLinkOpensItsPage() {
        // Robolectric starts each test with empty shared preferences, so nothing is agreed yet and
        // the dialog shows.
        Robolectric.buildActivity(SplashPageActivity::class.java).setup()
        val text = AgreementDialog.dialog!!.findViewById<TextView>(R.id.tv_private_content).text as Spanned
        val privacy = text.indexOf("《隐私政策》")
        text.getSpans(privacy, privacy + 1, ClickableSpan::class.java).single().onClick(TextView(app))
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(SecretsActivity::class.java.name, intent.component!!.className)

        val page = Robolectric.buildActivity(SecretsActivity::class.java, intent).setup().get()
        assertEquals("隐私政策", page.findViewById<TextView>(R.id.name_toolbar).text)
        assertEquals(H5.PRIVACE_POLICY, shadowOf(page.findViewById<WebView>(R.id.contentView)).lastLoadedUrl)
    }
}
