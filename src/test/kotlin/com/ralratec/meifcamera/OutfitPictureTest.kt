/*
 * Exercises the picture outfit flow. makeWithAlbumPhoto grants storage and camera, opens the third
 * category on the Outfits tab and taps its first outfit, presses the given start button, chooses
 * the album in the dialog, picks face.png, and runs the main looper three simulated seconds. What
 * follows depends on VIP state and on backend.fusionFails, which fusionWorks clears after each
 * test. A VIP reaches SaveSharePictureFragment, a non-VIP reaches the VIP page carrying the fused
 * picture, and a failed fusion shows the error dialog.
 */
package com.ralratec.meifcamera

import android.Manifest
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.jl.module_camera.R
import com.jl.module_camera.VipFragment
import com.jl.module_camera.funnypic.fragment.ChangeClothingPictureFragment
import com.jl.module_camera.funnypic.fragment.SaveSharePictureFragment
import com.jl.module_camera.funnypic.room.AddPicEntity
import com.jl.module_camera.funnypic.room.FunnyPicDataBase
import com.zm.common.router.KueRouter
import configs.TokenHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OutfitPictureTest : AppTest() {

    @After
    fun fusionWorks() {
        backend.fusionFails = false
    }

    /** The Outfits tab's third category (pictures): its first outfit, made with an album photo ([button] starts). */
    private fun makeWithAlbumPhoto(vip: Boolean, button: Int = R.id.item_begin_make) {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val home = openMain(vip)
        // The first category's rows must be in before tab3 is tapped, so the category switch acts
        // on a loaded list.
        waitUntil { home.findViewById<RecyclerView>(R.id.rv_dress).childCount > 0 }
        home.findViewById<View>(R.id.tab3).performClick()
        idle()
        home.findViewById<RecyclerView>(R.id.rv_dress).getChildAt(0).performClick()
        idle()
        val page = KueRouter.currentFragment as ChangeClothingPictureFragment
        page.requireView().findViewById<View>(button).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.dialog_choose_pic_ll) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_choose_pic_ll).performClick()
        idle()
        pickInAlbum(photo("face.png"))
        // Three simulated seconds let the work posted by the make step run before the caller's
        // checks start.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    }

    @Test
    fun aVipGetsTheFusedPictureAndSavesItToTheAlbum() {
        makeWithAlbumPhoto(vip = true)
        waitUntil { KueRouter.currentFragment is SaveSharePictureFragment }
        val result = KueRouter.currentFragment as SaveSharePictureFragment
        // A fused result is recognised by the /uploads/fused- part of its URL.
        assertTrue(result.videoUrl.contains("/uploads/fused-"))
        waitUntil { result.requireView().findViewById<ImageView>(R.id.fragment_mv_success_vv).drawable != null }

        result.requireView().findViewById<View>(R.id.fragment_mv_success_save_btn).performClick()
        // The download service is started after the save tap; the confirm button of the success
        // dialog marks the end, and the image store must then hold exactly one image.
        startDownloadService()
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.dialog_save_success_confirm_btn) != null }
        val album = app.contentResolver.query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)!!
        assertEquals(1, album.count)
    }

    @Test
    fun anAddedPictureStartsOneMakingAndALaterStoredOneNone() {
        // Starting from the strip header button adds the photo to the strip, and that starts one
        // making, which leaves the picture page.
        makeWithAlbumPhoto(vip = true, button = R.id.item_layout_h_recycle_header_iv)
        waitUntil { KueRouter.currentLocation != "/funny_pic/change_clothing_picture" }
        // forward returns to the picture page, so the reaction to a later insert is watched from
        // there.
        KueRouter.forward("/funny_pic/change_clothing_picture")
        // a photo stored later (by the camera page, say)
        FunnyPicDataBase.getInstance(app).picDao().insert(AddPicEntity(2, photo("later.png"), System.currentTimeMillis()))
        // Forty rounds of idle plus a 50 ms sleep give about two seconds of real time for any
        // reaction to the new row. The route must not change, so the later row starts no making.
        repeat(40) { idle(); Thread.sleep(50) }
        assertEquals("/funny_pic/change_clothing_picture", KueRouter.currentLocation)
    }

    @Test
    fun aTryGoesToTheVipPageWithTheFusedPicture() {
        makeWithAlbumPhoto(vip = false)
        waitUntil { KueRouter.currentFragment is VipFragment }
        val vip = KueRouter.currentFragment as VipFragment
        // pageType is 3 for a picture try, against 1 for a video try in OutfitVideoTest.
        assertEquals(3, vip.pageType)
        assertTrue(vip.saveDress!!.video_url.contains("/uploads/fused-"))
    }

    @Test
    fun aFailedSubmitShowsTheErrorDialogAndGoesNowhere() {
        backend.fusionFails = true
        makeWithAlbumPhoto(vip = true)
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.item_makepic_error_btn) != null }
        // Six more simulated seconds pass while the error dialog is up. The route must still be
        // make_picture, so the failure does not move on by itself.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertEquals("/funny_pic/make_picture", KueRouter.currentLocation)
        // The error button is what leaves, and it returns to the picture page.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.item_makepic_error_btn).performClick()
        idle()
        assertTrue(KueRouter.currentFragment is ChangeClothingPictureFragment)
    }
}
