/*
 * Tests the video outfit flow from the Outfits tab's first outfit through making, the result, the
 * VIP try and the failure paths. openOutfit grants storage and camera, opens the main screen as a
 * VIP or not, sets the uses-left counter at index 3 of the current token's backend user before
 * tapping the outfit, and returns the ChangeClothingFragment. makeWithAlbumPhoto then presses
 * Begin make, takes the album option and picks face.png. pass moves the main looper's clock on by
 * whole seconds and runs what falls due. fusionWorks clears backend.fusionFails after each test,
 * so a failing run does not leak into the next.
 */
package com.ralratec.meifcamera

import android.Manifest
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.jl.module_camera.R
import com.jl.module_camera.VipFragment
import com.jl.module_camera.funnypic.carmera.CamerActivity
import com.jl.module_camera.funnypic.fragment.ChangeClothingFragment
import com.jl.module_camera.funnypic.fragment.SaveShareFragment
import com.jl.module_camera.funnypic.widget.RecyclerItemNormalHolder
import com.zm.common.router.KueRouter
import configs.TokenHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OutfitVideoTest : AppTest() {

    @After
    fun fusionWorks() {
        backend.fusionFails = false
    }

    /** The Outfits tab's first video outfit, as a (VIP when [vip]) user opens it. */
    private fun openOutfit(vip: Boolean = false, usesLeft: Int = 1): ChangeClothingFragment {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val home = openMain(vip)
        // The counter is set before the outfit is tapped, so the page's check when making starts
        // reads this value; 0 leads to the no-uses dialog.
        backend.user(TokenHelper.getToken(app)).usesLeft[3] = usesLeft
        waitUntil { home.findViewById<RecyclerView>(R.id.rv_dress).childCount > 0 }
        home.findViewById<RecyclerView>(R.id.rv_dress).getChildAt(0).performClick()
        idle()
        return KueRouter.currentFragment as ChangeClothingFragment
    }

    /** "Begin make" with no photo yet: the album, where the user picks a photo. */
    private fun makeWithAlbumPhoto(page: ChangeClothingFragment) {
        page.requireView().findViewById<View>(R.id.item_begin_make).performClick()
        // isShowing == true is false while getLatestDialog() returns null, so the wait lasts until
        // a dialog is actually on screen.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_choose_pic_ll).performClick()
        idle()
        pickInAlbum(photo("face.png"))
    }

    private fun pass(seconds: Long) = shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun aVipMakesAVideoWithAnAlbumPhotoAndReachesTheResult() {
        val page = openOutfit(vip = true)
        makeWithAlbumPhoto(page)
        waitUntil { KueRouter.currentFragment is SaveShareFragment }
        val result = KueRouter.currentFragment as SaveShareFragment
        // The result must carry the outfit video from the backend, along with a video height of
        // 320.
        assertTrue(result.videoUrl.endsWith("media/outfit.mp4"))
        assertEquals(320, result.videoHeight)

        result.requireView().findViewById<View>(R.id.fragment_mv_success_save_btn).performClick()
        startDownloadService()
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.dialog_save_success_confirm_btn) != null }
        // savedPath must be a non-empty file, and the video store must hold exactly one entry.
        assertTrue(java.io.File(result.savedPath).length() > 0)
        val album = app.contentResolver.query(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)!!
        assertEquals(1, album.count)
    }

    @Test
    fun aPhotoFromTheCameraPageJoinsTheStripAndMakingStarts() {
        val page = openOutfit(vip = true)
        page.requireView().findViewById<View>(R.id.item_begin_make).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_take_pic_ll).performClick()
        idle()
        // Robolectric records started activities without launching them, so the camera activity is
        // built by hand from the intent the take-photo option started.
        val camera = org.robolectric.Robolectric.buildActivity(CamerActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        pass(1)
        camera.findViewById<View>(R.id.iv_enter_album).performClick()
        idle()
        pickInAlbum(photo("shot.png"))
        // Picking from the album finishes the camera activity, and making then continues in the
        // router until the result page is reached.
        assertTrue(camera.isFinishing)
        waitUntil { KueRouter.currentFragment is SaveShareFragment }
    }

    @Test
    fun aTryGoesToTheVipPageWithTheMadeVideoAndBackToTheLockedResult() {
        makeWithAlbumPhoto(openOutfit())
        waitUntil { KueRouter.currentFragment is VipFragment }
        val vip = KueRouter.currentFragment as VipFragment
        assertEquals(1, vip.pageType)
        assertTrue(vip.saveDress!!.video_url.endsWith("media/outfit.mp4"))

        // Back from the VIP page returns to the save-share route with isTry set. After two seconds
        // a dialog with a cancel button is showing over the locked result.
        vip.requireActivity().onBackPressed()
        pass(2)
        assertEquals("/funny_pic/qmdr_save_share_video", KueRouter.currentLocation)
        assertTrue((KueRouter.currentFragment as SaveShareFragment).isTry)
        assertTrue(ShadowDialog.getLatestDialog().run { isShowing && findViewById<View>(R.id.cancel) != null })
    }

    @Test
    fun aVipWithNoUsesLeftGetsTheNoUsesDialog() {
        // A VIP with zero uses still gets the dialog; its sure button leads to the VIP page.
        val page = openOutfit(vip = true, usesLeft = 0)
        page.requireView().findViewById<View>(R.id.item_begin_make).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.sure) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.sure).performClick()
        idle()
        assertEquals("/qmdr_mine/vip", KueRouter.currentLocation)
    }

    @Test
    fun aFailedMakingShowsTheErrorDialog() {
        backend.fusionFails = true
        makeWithAlbumPhoto(openOutfit(vip = true))
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.item_makepic_error_btn) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.item_makepic_error_btn).performClick()
        idle()
        assertTrue(KueRouter.currentFragment is ChangeClothingFragment)
    }

    @Test
    fun onlyThePageOnScreenPlays() {
        val page = openOutfit()
        page.requireView().findViewById<View>(R.id.guide).performClick()
        // A tap on the guide overlay hides it.
        assertEquals(View.GONE, page.requireView().findViewById<View>(R.id.guide).visibility)
        val pager = page.requireView().findViewById<ViewPager2>(R.id.view_pager2)
        pager.currentItem = 1
        pass(1)
        // ViewPager2 keeps its pages in an inner RecyclerView at child 0, so the holders are
        // looked up there by adapter position.
        val pages = pager.getChildAt(0) as RecyclerView
        // Each holder's playWhenReady shows whether its page plays: page 1, the current one after
        // the switch, must play, and page 0 must not.
        val playing = { i: Int -> (pages.findViewHolderForAdapterPosition(i) as RecyclerItemNormalHolder).videoPlayer!!.player!!.playWhenReady }
        assertTrue(playing(1))
        assertFalse(playing(0))
    }

    @Test
    fun leavingBeforeTheUsesLeftCameOpensNothing() {
        val home = openMain()
        backend.user(TokenHelper.getToken(app)).usesLeft[3] = 0
        waitUntil { home.findViewById<RecyclerView>(R.id.rv_dress).childCount > 0 }
        val main = KueRouter.currentLocation
        home.findViewById<RecyclerView>(R.id.rv_dress).getChildAt(0).performClick()
        idle()
        // Begin make is tapped with usesLeft 0 and the page is left at once, so the uses-left
        // answer arrives after leaving. awaitLateAnswers lets it come in, and the route must still
        // be the main one.
        KueRouter.currentFragment!!.requireView().findViewById<View>(R.id.item_begin_make).performClick()
        KueRouter.back()
        awaitLateAnswers()
        assertEquals(main, KueRouter.currentLocation)
    }
}
