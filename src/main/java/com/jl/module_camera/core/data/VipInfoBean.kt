package com.jl.module_camera.core.data

/** An Alipay order: status 0 with the order's sign to pay, else msg. */
class VipInfoBean(
    val status: Int,
    val sign: String,
    val msg: String?,
    val real_price: String,
    val vip_expiration_time: String
)
