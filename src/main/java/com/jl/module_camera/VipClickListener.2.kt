package com.jl.module_camera

import android.view.View
import com.zm.common.router.KueRouter

/**
 * Shared listener that opens the VIP page with source 3.
 */
internal object VipClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        //打开VIP 页面
        KueRouter.push(
            "/qmdr_mine/vip", mapOf(
                "source" to 3
            )
        )
    }
}
