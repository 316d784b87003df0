/*
 * Follows a picture upload on the My templates tab: the rules dialog, the album result, and the
 * review list, plus the failure paths and the guest redirect. openMyTemplates grants storage,
 * opens the main screen and, unless a guest is wanted, stores a user with a phone number through
 * MineService before switching tabs. uploadPage confirms the rules dialog and hands a LocalMedia
 * straight to PictureSelectionConfig.listener as if the picker had answered, then fills the name
 * field. Each test checks the uploads of the backend user for the current token. reset puts
 * uploadsFail and Constants.IS_TOURIST back after every test.
 */
package com.ralratec.meifcamera

import android.Manifest
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jl.module_camera.ModuleFragment
import com.jl.module_camera.R
import com.jl.module_camera.funnypic.fragment.ChangeClothingPictureFragment
import com.jl.module_camera.funnypic.fragment.PictureFragment
import com.jl.module_camera.funnypic.fragment.UploadVideoFragment
import com.jl.module_camera.mine.service.MineService
import com.zm.common.router.KueRouter
import configs.Constants
import configs.TokenHelper
import entity.UserInfoEntity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.BackendServer

@RunWith(RobolectricTestRunner::class)
class MyTemplatesTest : AppTest() {

    @After
    fun reset() {
        backend.uploadsFail = false
        Constants.IS_TOURIST = true
    }

    /** The My templates tab of a user who logged in (a guest when [guest]). */
    private fun openMyTemplates(guest: Boolean = false): HomeActivity {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val home = openMain()
        // Guest runs skip this call, so aGuestIsSentToTheLoginPage opens the tab with no stored
        // phone.
        if (!guest) MineService.updateUserInfo(UserInfoEntity().apply { phone = "13800000000" })
        home.findViewById<BottomNavigationView>(R.id.hw_bottom_navigation).selectedItemId = R.id.hw_navigation_2
        idle()
        return home
    }

    /** Upload picture -> rules sheet -> album: the upload page for the picked picture. */
    private fun uploadPage(home: HomeActivity): View {
        home.findViewById<View>(R.id.upload_picture).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btn_i_know) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_i_know).performClick()
        idle()
        val path = photo("template.png")
        // nextStartedActivity takes the intent off the queue; its class must sit in the
        // PictureSelector library's package, which shows the album was opened through that
        // library.
        assertTrue(shadowOf(app).nextStartedActivity.component!!.className.startsWith("com.luck.picture.lib."))
        // The same path fills path, realPath and compressPath, so whichever field the upload page
        // reads points at the photo.
        val media = com.luck.picture.lib.entity.LocalMedia().apply { this.path = path; realPath = path; compressPath = path; fileName = "template.png" }
        // Calling the static listener directly delivers the result without running the picker
        // activity.
        com.luck.picture.lib.config.PictureSelectionConfig.listener.onResult(mutableListOf(media))
        idle()
        assertTrue(KueRouter.currentFragment is UploadVideoFragment)
        return KueRouter.currentFragment!!.requireView().also { it.findViewById<EditText>(R.id.edt_name).setText("我的模板") }
    }

    private fun uploads() = backend.user(TokenHelper.getToken(app)).uploads

    @Test
    fun anUploadedPictureIsListedInReview() {
        val home = openMyTemplates()
        val page = uploadPage(home)
        page.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        page.findViewById<View>(R.id.upload).performClick()
        // Either a ModuleFragment on top or the camera-index route counts as finished; the list
        // itself is then found among the current fragment's children.
        waitUntil { KueRouter.currentFragment is ModuleFragment || KueRouter.currentLocation == "/module_camera/camera_index" }
        assertEquals("我的模板", uploads().single().name)
        val list = (KueRouter.currentFragment!!.childFragmentManager.fragments.first { it is ModuleFragment }).requireView()
        waitUntil { "我的模板" in texts(list) }
        assertTrue("审核中" in texts(list))
    }

    @Test
    fun anUntickedAgreementAsksFirstAndAFailedPutSaysSo() {
        val page = uploadPage(openMyTemplates())
        page.findViewById<View>(R.id.upload).performClick()
        val agree = ShadowDialog.getLatestDialog()
        // The agreement dialog is told apart by its content view. Its own upload button is pressed
        // after uploadsFail is set, so the put is refused.
        assertTrue(agree.findViewById<View>(R.id.content) != null)
        backend.uploadsFail = true
        agree.findViewById<View>(R.id.upload).performClick()
        // The wait ends only when the latest dialog has lost the content view and shows the
        // failure text, so the agreement dialog must have been replaced by the error one.
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.content) == null && "上传失败，请重试" in texts(ShadowDialog.getLatestDialog().window!!.decorView) }
        assertTrue(uploads().isEmpty())
    }

    @Test
    fun noConnectionSaysTheUploadFailed() {
        val page = uploadPage(openMyTemplates())
        page.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        // The connection is cut after the name is set and the box ticked, so only the upload
        // request itself fails.
        cutConnection()
        page.findViewById<View>(R.id.upload).performClick()
        waitUntil { "上传失败，请重试" in texts(ShadowDialog.getLatestDialog().window!!.decorView) }
    }

    @Test
    fun anApprovedUploadOpensChangeClothingARejectedOneItsPreview() {
        openMyTemplates()
        val tab = (KueRouter.currentFragment!!.childFragmentManager.fragments.first { it is ModuleFragment }).requireView()
        waitUntil { tab.findViewById<View>(R.id.empty).visibility == View.VISIBLE } // the first, empty list is in
        uploads().add(BackendServer.Upload(1, 2, backend.baseUrl() + "media/picture.png", "通过的"))
        uploads().add(BackendServer.Upload(2, 2, backend.baseUrl() + "media/picture.png", "未通过的"))
        val user = backend.user(TokenHelper.getToken(app))
        // Upload 1 is approved and upload 2 rejected, and both were added while the list still
        // showed empty.
        backend.review(user, 1, true)
        backend.review(user, 2, false)
        // tab3 reloads the list, which brings in both reviewed uploads.
        tab.findViewById<View>(R.id.tab3).performClick()
        waitUntil { "未通过的" in texts(tab) }
        val rows = tab.findViewById<RecyclerView>(R.id.rv_module)
        idle() // a list reloaded just now is laid out again before its rows take taps
        // Row 1 is the rejected upload and opens its preview; row 0, the approved one, is tapped
        // later and opens change clothing.
        rows.getChildAt(1).performClick()
        idle()
        assertTrue(KueRouter.currentFragment is PictureFragment)
        // After going back, the same rows view is reused, so row 0 is tapped on the list that is
        // already laid out.
        KueRouter.back()
        idle()
        rows.getChildAt(0).performClick()
        waitUntil { KueRouter.currentFragment is ChangeClothingPictureFragment }
    }

    @Test
    fun aGuestIsSentToTheLoginPage() {
        val home = openMyTemplates(guest = true)
        // For a tourist the upload_vedio button ends on the phone-login route instead of starting
        // an upload.
        home.findViewById<View>(R.id.upload_vedio).performClick()
        idle()
        assertEquals("/qmdr_mine/phonelogin", KueRouter.currentLocation)
    }
}
