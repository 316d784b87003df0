package com.zm.common.router

import com.alibaba.android.arouter.launcher.ARouter

object KueRouter {
    /** The provider registered at [path]. */
    fun service(path: String): Any? = ARouter.getInstance().build(path).navigation()
}
