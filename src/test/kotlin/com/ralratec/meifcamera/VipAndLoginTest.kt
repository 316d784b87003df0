/*
 * Robolectric tests of the VIP page and phone login, steered through the fragments that KueRouter
 * shows. They run against AppTest's backend and the PayManager stub, which answers unpaid unless
 * payNextForTest() came first. openVip opens the page from HomeActivity, and pay() then needs the
 * page it returned. The static flags that the tests change are reset after each test.
 */
package com.ralratec.meifcamera

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.jl.module_camera.R
import com.jl.module_camera.VipFragment
import com.jl.module_camera.mine.PhoneLoginFragment
import com.jl.module_camera.mine.viewmodule.UserDatabase
import com.jl.module_camera.mine.viewmodule.VipViewModel
import com.ys.pay.PayManager
import com.zm.common.router.KueRouter
import configs.Constants
import configs.FKUtils
import configs.TokenHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VipAndLoginTest : AppTest() {

    @After
    fun reset() {
        FKUtils.values[2] = true
        Constants.setVip(false)
        Constants.IS_TOURIST = true
    }

    /** The VIP page, opened by the outfit tab's VIP button, once its packages are shown. */
    private fun openVip(home: HomeActivity): View {
        home.findViewById<View>(R.id.btn_enter_vip).performClick()
        idle()
        assertTrue(KueRouter.currentFragment is VipFragment)
        val page = KueRouter.currentFragment!!.requireView()
        // The packages show up after the page does, so this waits for the annual package's label.
        waitUntil { "年度会员" in texts(page) }
        return page
    }

    private fun pay(page: View) {
        page.findViewById<View>(R.id.btn_pay_vip).performClick()
        // The first button only brings up the agreement panel; the second goes on and must leave
        // the box ticked.
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.agree_layout).visibility)
        page.findViewById<View>(R.id.btn_pay_vip2).performClick()
        assertTrue(page.findViewById<CheckBox>(R.id.checkbox).isChecked)
    }

    @Test
    fun theVipPageShowsThePackagesAndAnUnpaidPaymentFails() {
        // With values[2] false a guest goes on to pay; the login test keeps it true and lands on
        // phone login instead.
        FKUtils.values[2] = false
        val page = openVip(openMain())
        assertTrue(texts(page).containsAll(listOf("连续包月", "季度会员", "年度会员", "￥ 18", "￥ 128.50", "30.00")))
        assertTrue(page.findViewById<CheckBox>(R.id.alipay).isChecked)
        pay(page)
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        // There is no payNextForTest() call here, so the stub answers code -1 and the payment
        // fails.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast())
        assertFalse(Constants.isVip())
        // The backend keeps each report as its path followed by its data, hence the prefix match.
        waitUntil { backend.reports.any { it.startsWith("common/order/pay_log") } }
        assertTrue(KueRouter.currentFragment is VipFragment)
    }

    @Test
    fun aPaidPaymentMakesTheUserVipForEveryListenerAndLeavesThePage() {
        FKUtils.values[2] = false
        val home = openMain()
        val page = openVip(home)
        // the payment service pays, and tells the backend, as it would
        PayManager.payNextForTest()
        backend.user(TokenHelper.getToken(app)).vip = true
        pay(page)
        waitUntil { Constants.isVip() }
        idle()
        // The view model in the home activity's store must see the change too, not only Constants.
        assertEquals(true, ViewModelProviders.of(home).get(VipViewModel::class.java).vipStatus().value)
        assertEquals("/module_camera/camera_index", KueRouter.currentLocation)
        assertTrue(ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.money_txt).text == "18.00")
    }

    @Test
    fun aGuestIsSentToThePhoneLoginWhereEachWrongInputHasItsMessage() {
        val page = openVip(openMain())
        pay(page)
        idle()
        val login = KueRouter.currentFragment as PhoneLoginFragment
        assertEquals(1, login.source)
        val view = login.requireView()
        fun tryLogin(phone: String, code: String, ticked: Boolean): String? {
            view.findViewById<EditText>(R.id.et_input_phone).setText(phone)
            view.findViewById<EditText>(R.id.et_input_safe).setText(code)
            view.findViewById<CheckBox>(R.id.checkbox).isChecked = ticked
            view.findViewById<View>(R.id.button_login).performClick()
            idle()
            // The newest toast is returned, so each case below needs a message unlike the one
            // before it to be told apart.
            return ShadowToast.getTextOfLatestToast()
        }
        // Each case breaks one rule with the rest valid: the box unticked, then a 10-digit phone,
        // then a 3-digit code.
        assertEquals("请阅读并同意协议", tryLogin("13800000000", "1234", false))
        assertEquals("请输入正确的手机号", tryLogin("1380000000", "1234", true))
        assertEquals("请输入正确的验证码", tryLogin("13800000000", "123", true))
    }

    @Test
    fun loginWithTheSentCodeStoresTheUserAndGoesBackAWrongCodeSaysSo() {
        openMain()
        KueRouter.push("/qmdr_mine/phonelogin", mapOf("page" to 1))
        val view = KueRouter.currentFragment!!.requireView()
        view.findViewById<EditText>(R.id.et_input_phone).setText("13800000000")
        view.findViewById<View>(R.id.button_send_code).performClick()
        // The backend keeps the code it would have sent, readable through smsCode().
        waitUntil { backend.smsCode("13800000000") != null }
        idle()
        assertTrue(view.findViewById<TextView>(R.id.button_send_code).text.startsWith("重发("))
        view.findViewById<CheckBox>(R.id.checkbox).isChecked = true

        val code = backend.smsCode("13800000000")!!
        // Codes run from 1000 to 9999, so this gives a four-digit code sure to differ: 9999 unless
        // that is the real one, then 1000.
        view.findViewById<EditText>(R.id.et_input_safe).setText(if (code == "9999") "1000" else "9999")
        view.findViewById<View>(R.id.button_login).performClick()
        // The backend throws on a wrong code but keeps the sent one, so the retry below still
        // works.
        waitUntil { ShadowToast.getTextOfLatestToast() == "验证码错误" }

        view.findViewById<EditText>(R.id.et_input_safe).setText(code)
        view.findViewById<View>(R.id.button_login).performClick()
        waitUntil { KueRouter.currentLocation == "/module_camera/camera_index" }
        assertFalse(Constants.IS_TOURIST)
        val stored = UserDatabase.getInstance(app).openHelper.readableDatabase.query("SELECT phone FROM user_info")
        assertTrue(stored.moveToFirst())
        assertEquals("13800000000", stored.getString(0))
    }
}
