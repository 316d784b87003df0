/*
 * Drives the template cut-out flow under Robolectric. cutOut opens the main screen, taps the first
 * template on the Templates tab, feeds a photo through pickInAlbum, and returns the cut-out page's
 * view once the main looper has run four simulated seconds. The save tests then branch on VIP
 * state, and notVip resets it through Constants after every test so one test's VIP flag never
 * reaches the next. The ID-photo tests share playTabWithNoIdPhotoUses, which sets the uses-left
 * counter at index 2 of the current token's backend user to zero after the Play tab is shown; the
 * last test raises it to one to reach the cut-out page.
 */
package com.ralratec.meifcamera

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.cm.messing.SavePicFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jl.module_camera.CutOutFragment
import com.jl.module_camera.R
import com.sdks.layeredimageview.LayeredImageViewContainer
import com.zm.common.router.KueRouter
import configs.Constants
import configs.TokenHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CutOutTest : AppTest() {

    @After
    fun notVip() = Constants.setVip(false)

    /** From the Templates tab: the first template, with the photo at [path]; the cut-out page. */
    private fun cutOut(path: String, vip: Boolean = false): View {
        val home = openMain(vip)
        waitUntil { Constants.isCanShow() }
        home.findViewById<BottomNavigationView>(R.id.hw_bottom_navigation).selectedItemId = R.id.hw_navigation_1
        idle()
        // getChildAt(0) is the first laid-out row, so idle() above must have run; with no rows it
        // returns null and the click throws.
        home.findViewById<RecyclerView>(R.id.rv_template).getChildAt(0).performClick()
        pickInAlbum(path)
        assertTrue(KueRouter.currentFragment is CutOutFragment)
        val page = KueRouter.currentFragment!!.requireView()
        // idleFor moves the main looper's clock on by four seconds and runs every task posted
        // within that time, so delayed cut-out work has finished before the page is returned.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        return page
    }

    @Test
    fun aVipCutsThePersonOntoTheTemplateAndSavesIt() {
        val page = cutOut(photo("me.png"), vip = true)
        val layers = page.findViewById<LayeredImageViewContainer>(R.id.iv_cutout_result)
        assertEquals(1, layers.roles.size)
        // compose(1f) is rendered again on each poll, so the wait ends once the template
        // background is drawn; 0xFF6FA8DC is too large for an Int literal and is a Long in Kotlin,
        // hence toInt() to compare it with the signed pixel value.
        waitUntil { layers.compose(1f).getPixel(3, 60) == 0xFF6FA8DC.toInt() } // the template's background
        // Color.rgb sets alpha to 0xFF, so the pixel must be fully opaque as well as matching the
        // three channels.
        assertEquals(android.graphics.Color.rgb(200, 160, 120), layers.compose(1f).getPixel(45, 110)) // the person
        page.findViewById<View>(R.id.btn_save).performClick()
        idle()
        val saved = KueRouter.currentFragment as SavePicFragment
        // The path is rebuilt from the SavePicFragment's fileName under generate_result_img in the
        // external files dir, so the exists check fails if the image was written anywhere else.
        val file = File(File(app.getExternalFilesDir(""), "generate_result_img"), saved.fileName)
        assertTrue(file.exists())
        assertTrue(saved.requireView().findViewById<ImageView>(R.id.iv_example).drawable is BitmapDrawable)
        assertEquals(6, saved.requireView().findViewById<RecyclerView>(R.id.rv_template).adapter!!.itemCount) // more templates
    }

    @Test
    fun aNonVipIsSentToTheVipPageOnSave() {
        val page = cutOut(photo("me.png"))
        page.findViewById<View>(R.id.btn_save).performClick()
        idle()
        assertEquals("/qmdr_mine/vip", KueRouter.currentLocation)
    }

    @Test
    fun anUnreadablePhotoShowsTheNoPersonPanel() {
        // A .png holding plain text exists on disk but cannot be decoded as a picture; also passes
        // the path on after writing it, so the file is in place before cutOut runs.
        val page = cutOut(File(app.cacheDir, "missing.png").path.also { File(it).writeText("not a picture") })
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.ll_no_person).visibility)
        page.findViewById<View>(R.id.btn_save).performClick()
        idle()
        // On this page the refused save is checked only through the text of the latest toast.
        assertEquals("请选择含有人像的图片", ShadowToast.getTextOfLatestToast())
    }

    /** The Play tab of a user with no ID-photo uses left. */
    private fun playTabWithNoIdPhotoUses(): HomeActivity {
        val home = openMain()
        home.findViewById<BottomNavigationView>(R.id.hw_bottom_navigation).selectedItemId = R.id.hw_navigation_3
        idle()
        // The counter is changed after the Play tab has loaded, so it is the certificate tap that
        // meets the zero value.
        backend.user(TokenHelper.getToken(app)).usesLeft[2] = 0
        return home
    }

    @Test
    fun anIdPhotoTapAnsweredAfterTheScreenWasRecreatedOpensNothing() {
        val home = playTabWithNoIdPhotoUses()
        val main = KueRouter.currentLocation
        home.findViewById<View>(R.id.btn_certificate).performClick()
        // Recreating the activity right after the tap means the uses-left answer comes back to a
        // screen that is gone; awaitLateAnswers lets it arrive, and the route must not have moved.
        home.recreate()
        awaitLateAnswers()
        assertEquals(main, KueRouter.currentLocation)
    }

    @Test
    fun theIdPhotoCardChecksTheUsesLeft() {
        val home = playTabWithNoIdPhotoUses()
        home.findViewById<View>(R.id.btn_certificate).performClick()
        waitUntil { KueRouter.currentLocation == "/qmdr_mine/vip" }

        // Going back from the VIP page before raising the counter to one means the second tap
        // again starts from the Play tab.
        KueRouter.back()
        backend.user(TokenHelper.getToken(app)).usesLeft[2] = 1
        home.findViewById<View>(R.id.btn_certificate).performClick()
        // peekNextStartedActivity leaves the started intent on the queue, so pickInAlbum below can
        // still take it.
        waitUntil { org.robolectric.Shadows.shadowOf(app).peekNextStartedActivity() != null }
        pickInAlbum(photo("id.png"))
        val cutOut = KueRouter.currentFragment as CutOutFragment
        assertEquals("浅蓝证件照", cutOut.templateInfo!!.templateName)
        // Reached from the card, the cut-out page must carry the first ID-photo template and
        // pageSource 1.
        assertEquals(1, cutOut.pageSource)
    }
}
