/*
 * Opens the VIP page by route, passing source 3, on any click.
 */
package com.jl.module_camera

import android.view.View

import com.zm.common.router.KueRouter

internal object VipClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        //打开VIP 页面
        KueRouter.push("/qmdr_mine/vip", mapOf("source" to 3))
    }
}
