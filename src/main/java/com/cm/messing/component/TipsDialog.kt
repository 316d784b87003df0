/*
 * Shows a centered tips dialog and records which control closed it in action. Callers read the
 * code after dismissal through getAction or the action() getter.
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
import com.zm.common.utils.ScreenUtils

class TipsDialog(context: Activity) : Dialog(context) {

    /**
     * -1 means closed without a tap, such as by the back key. 0 is btn_close, 1 is btn_sure and 2
     * is iv_close.
     */
    var action = -1
        /**
         * Renames the property's JVM getter so it doesn't clash with the explicit getAction below.
         */
        @JvmName("action") get

    fun getAction() = action

    /** Each showing starts with no control tapped. */
    override fun show() {
        action = -1
        super.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_tips)
        initView()
    }

    private fun initView() {

        findViewById<TextView>(R.id.btn_close).setOnClickListener {
            action = 0
            dismiss()
        }
        findViewById<TextView>(R.id.btn_sure).setOnClickListener {
            action = 1
            dismiss()
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            action = 2
            dismiss()
        }
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Outside taps won't close it, so apart from cancel by back key, each close comes from one
        // of the three controls.
        setCanceledOnTouchOutside(false)
        val wl = window?.attributes
        wl?.width = (ScreenUtils.getScreenWidth() * 0.9).toInt() // 宽度
        wl?.height = WindowManager.LayoutParams.WRAP_CONTENT // 高度
        wl?.gravity = Gravity.CENTER
        window?.attributes = wl
    }

}
