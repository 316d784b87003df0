/*
 * Checks what each bottom tab of HomeActivity shows and how the main screen copes with late data,
 * recreation and back presses. The tab extension selects a menu item, idles, finds the only
 * WonderFulManFragment, and returns the view of its one visible BaseFragment child. If no child or
 * more than one is visible, single() throws. Two tests switch FKUtils.showDressTab off, since the
 * bottom menu is built from it, and showDressTabAgain sets it back to true after every test.
 */
package com.ralratec.meifcamera

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jl.module_camera.R
import com.jl.module_camera.WonderFulManFragment
import com.jl.module_camera.funnypic.room.FunnyPicDataBase
import com.zm.common.BaseFragment
import androidx.lifecycle.ViewModelProviders
import com.jl.module_camera.DressFragment
import com.jl.module_camera.mine.viewmodule.PayViewModel
import configs.BASE_URL
import configs.FKUtils
import configs.TokenHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.BackendServer

@RunWith(RobolectricTestRunner::class)
class MainScreenTest : AppTest() {

    @After
    fun showDressTabAgain() {
        FKUtils.showDressTab = true
    }

    private fun HomeActivity.tab(id: Int): View {
        findViewById<BottomNavigationView>(R.id.hw_bottom_navigation).selectedItemId = id
        idle()
        val main = supportFragmentManager.fragments.filterIsInstance<WonderFulManFragment>().single()
        return main.childFragmentManager.fragments.single { it is BaseFragment && !it.isHidden }.requireView()
    }

    @Test
    fun outfitsTabShowsTheBannerAndTheCategoryGrid() {
        val home = openMain()
        // No tab is selected first, so the Outfits page is the one shown on opening, and its first
        // category's text is awaited there.
        waitUntil { "视频换装 1" in texts(home.window.decorView) }
        assertTrue(texts(home.window.decorView).containsAll(listOf("视频换装 2", "换装", "我的")))
        home.findViewById<View>(R.id.tab3).performClick()
        idle()
        assertTrue("图片换装 2" in texts(home.window.decorView))
        assertFalse("视频换装 1" in texts(home.window.decorView))
        // the main screen keeps the photo strip's "add" row
        assertEquals(1, FunnyPicDataBase.getInstance(app).picDao().queryByType(1).size)
    }

    @Test
    fun aCategoryTabTappedBeforeTheListCameIsFilledWhenItComes() {
        signUpGuest()
        // The connection is cut before the activity is built, so the category list cannot come in
        // before tab3 is tapped.
        cutConnection()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        idle()
        home.findViewById<View>(R.id.tab3).performClick()
        idle()
        // Pointing BASE_URL at the backend again lets the next list request reach it.
        BASE_URL = backend.baseUrl()
        val main = home.supportFragmentManager.fragments.filterIsInstance<WonderFulManFragment>().single()
        val dress = main.childFragmentManager.fragments.filterIsInstance<DressFragment>().single()
        // what the pull to refresh asks
        ViewModelProviders.of(dress).get(PayViewModel::class.java).getDressList()
        // dressList fills once the reload answers, and its first entry must come from the category
        // chosen before the list existed.
        waitUntil { dress.dressList.isNotEmpty() }
        assertEquals("图片换装 1", dress.dressList[0].name)
    }

    @Test
    fun templatesTabShowsTheCatalogByCategory() {
        val page = openMain().tab(R.id.hw_navigation_1)
        assertTrue(texts(page).containsAll(listOf("证件照", "风景", "节日", "浅蓝证件照", "白底证件照")))
        val kinds = page.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_template_kind)
        // Row 1 of the kind list is the second category; tapping it must swap the names shown, so
        // the first category's ID-photo template disappears.
        kinds.getChildAt(1).performClick()
        idle()
        assertTrue(texts(page).containsAll(listOf("草地", "日落")))
        assertFalse("浅蓝证件照" in texts(page))
    }

    @Test
    fun myTemplatesTabListsUploadsWithTheirReviewStateOrTheEmptyImage() {
        val home = openMain()
        val page = home.tab(R.id.hw_navigation_2)
        waitUntil { page.findViewById<ImageView>(R.id.empty).visibility == View.VISIBLE }

        // The upload is added only after the empty image has shown, so the first load came back
        // empty and the tab3 tap must reload the list to show it.
        val uploads = backend.user(TokenHelper.getToken(app)).uploads
        uploads.add(BackendServer.Upload(1, 2, backend.baseUrl() + "media/picture.png", "我的图片"))
        page.findViewById<View>(R.id.tab3).performClick()
        waitUntil { "我的图片" in texts(page) }
        assertTrue("审核中" in texts(page))
        assertEquals(View.GONE, page.findViewById<ImageView>(R.id.empty).visibility)
    }

    @Test
    fun playAndMineTabsShowTheirPages() {
        val home = openMain()
        assertTrue(texts(home.tab(R.id.hw_navigation_3)).containsAll(listOf("变老", "变年轻", "证件照")))
        // The Mine page has a single text, so the whole list must equal this one label.
        assertEquals(listOf("我的"), texts(home.tab(R.id.hw_navigation_4)))
    }

    @Test
    fun theOutfitTabIsLeftOutWhenTheFlagSaysSo() {
        FKUtils.showDressTab = false
        val home = openMain()
        val menu = home.findViewById<BottomNavigationView>(R.id.hw_bottom_navigation).menu
        // With the flag off the menu has three items, and the Templates page is shown first, which
        // is why its ID-photo category label is on screen.
        assertEquals(listOf("模板", "我的模板", "我的"), (0 until menu.size()).map { menu.getItem(it).title.toString() })
        assertTrue("证件照" in texts(home.window.decorView))
    }

    @Test
    fun aRetryLeftPendingByARecreatedMainScreenIsDropped() {
        FKUtils.showDressTab = false
        val home = openMain()
        home.recreate()
        idle()
        FKUtils.showDressTab = true
        // The flag was off when the first screen was built and is on again before the clock moves
        // eleven seconds, so any retry posted by the recreated screen runs now. navigationView is
        // read from the class, so it reflects whichever screen set it last.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11))
        assertEquals(5, WonderFulManFragment.navigationView.menu.size())
    }

    @Test
    fun backTwiceLeavesTheApp() {
        val home = openMain()
        // The first back press only raises the toast and starts nothing.
        home.onBackPressed()
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(app).nextStartedActivity)
        home.onBackPressed()
        val intent = shadowOf(app).nextStartedActivity
        // The second press starts an intent with CATEGORY_HOME, which is how leaving the app shows
        // up under Robolectric.
        assertTrue(intent.hasCategory(Intent.CATEGORY_HOME))
    }
}
