/*
 * Shows the permission tips layout as a 90%-wide banner pinned to the top of the screen, with no
 * dimming behind it.
 */
package com.cm.messing.component

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import com.cm.messing.R
import com.zm.common.utils.ScreenUtils

class PermissionsTipsDialog(context: Activity) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_permissions_tips)
        initView()
    }

    private fun initView() {

        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val wl = window?.attributes
        // For example, 1080 px × 0.9 = 972 px.
        wl?.width = (ScreenUtils.getScreenWidth() * 0.9).toInt() // 宽度
        wl?.height = WindowManager.LayoutParams.WRAP_CONTENT // 高度
        wl?.gravity = Gravity.TOP
        window?.attributes = wl
        // Zero dim keeps the screen behind fully visible while the tip is up.
        window?.setDimAmount(0f);
    }

}
