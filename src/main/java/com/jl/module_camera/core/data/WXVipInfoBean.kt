package com.jl.module_camera.core.data

/** A WeChat order: status 0 to pay, else msg. */
class WXVipInfoBean(
    val status: Int,
    val msg: String?,
    val real_price: String,
    val vip_expiration_time: String
)
