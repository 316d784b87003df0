/*
 * Covers the outfit guide page and the album button on the custom camera page. The guide getter
 * builds a new DressInfo on every access from backend.baseUrl(), so its URLs always point at the
 * running backend. Constants.guideVideo holds that DressInfo from the moment the test sets it
 * until noGuide clears it after the test. The guide test walks the Use button into the picture
 * flow, then pushes the guide route again to check that Skip opens the VIP page with source 1.
 */
package com.ralratec.meifcamera

import android.Manifest
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jl.module_camera.R
import com.jl.module_camera.VipFragment
import com.jl.module_camera.funnypic.fragment.ChangeClothingFragment
import com.jl.module_camera.funnypic.fragment.ChangeClothingPictureFragment
import com.jl.module_camera.funnypic.room.FunnyPicDataBase
import com.zm.common.router.KueRouter
import configs.Constants
import entity.DressInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class GuideAndCameraTest : AppTest() {
    private val guide get() = DressInfo(9, "引导换装", 3, null, backend.baseUrl() + "media/picture.png",
        backend.baseUrl() + "media/picture.png", "换装小助手", "")

    @After
    fun noGuide() {
        Constants.guideVideo = null
    }

    @Test
    fun theGuidesUseStartsThePictureFlowForItsOutfitAndSkipGoesToTheVipPage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        openMain()
        // Set after openMain and before the route is pushed, so the guide page finds its DressInfo
        // when it is created.
        Constants.guideVideo = guide
        KueRouter.push("/qmdr_mine/dress_guide")
        KueRouter.currentFragment!!.requireView().findViewById<View>(R.id.btn_use).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.dialog_choose_pic_ll) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_choose_pic_ll).performClick()
        idle()
        pickInAlbum(photo("me.png"))
        val page = KueRouter.currentFragment as ChangeClothingPictureFragment
        // single() fails unless the picture page holds exactly one outfit, and that outfit must be
        // the guide's.
        assertEquals("引导换装", page.data.single().name)

        KueRouter.push("/qmdr_mine/dress_guide")
        KueRouter.currentFragment!!.requireView().findViewById<View>(R.id.ic_skip).performClick()
        idle()
        assertEquals(1, (KueRouter.currentFragment as VipFragment).source)
    }

    @Test
    fun thePhotoPickedInTheCustomCameraReachesChangeClothing() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val home = openMain()
        waitUntil { home.findViewById<RecyclerView>(R.id.rv_dress).childCount > 0 }
        home.findViewById<RecyclerView>(R.id.rv_dress).getChildAt(0).performClick()
        idle()
        // The camera page is reached by pushing its route once an outfit is open, and its album
        // button is used in place of the shutter.
        KueRouter.push("/funny_pic/change_clothing_make_pic")
        KueRouter.currentFragment!!.requireView().findViewById<View>(R.id.iv_enter_album).performClick()
        idle()
        pickInAlbum(photo("album.png"))
        assertTrue(KueRouter.currentFragment is ChangeClothingFragment)
        // The type-1 row is the one the main screen keeps, as MainScreenTest checks; the picked
        // photo must follow it as a type-2 row, in this order.
        assertEquals(listOf(1, 2), FunnyPicDataBase.getInstance(app).picDao().queryAll().map { it.type })
    }
}
