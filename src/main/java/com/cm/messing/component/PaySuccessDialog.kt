/*
 * Shows a centered payment-success card with the paid amount and membership expiry, filled from
 * either a VipInfoBean or a WXVipInfoBean. One of the two setters must run before the first show,
 * since onCreate reads money and time only once. Both the close icon and to_make simply dismiss.
 */
package com.cm.messing.component

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.cm.messing.R
import com.jl.module_camera.core.data.VipInfoBean
import com.jl.module_camera.core.data.WXVipInfoBean
import com.zm.common.utils.ScreenUtils

class PaySuccessDialog(context: Activity) : Dialog(context) {

    /**
     * Stays empty until a setter runs, so a card shown earlier has blank text.
     */
    var money: String = ""
    var time: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_pay_success)
        initView()
    }

    private fun initView() {

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }

        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val wl = window?.attributes
        // 80% of the screen width; for example, 1080 px gives 864 px.
        wl?.width = (ScreenUtils.getScreenWidth() * 0.8).toInt() // 宽度
        wl?.height = WindowManager.LayoutParams.WRAP_CONTENT // 高度
        wl?.gravity = Gravity.CENTER
        window?.attributes = wl
        findViewById<TextView>(R.id.money_txt).text = money
        findViewById<TextView>(R.id.tv_validate_desc).text = "超级会员有效期至：$time"
        findViewById<TextView>(R.id.to_make).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Copies the same two fields that setWXData copies from the other bean type; whichever runs
     * last wins.
     */
    fun setData(info: VipInfoBean) {
        money = info.real_price
        time = info.vip_expiration_time
    }
    fun setWXData(info: WXVipInfoBean) {
        money = info.real_price
        time = info.vip_expiration_time
    }


}
