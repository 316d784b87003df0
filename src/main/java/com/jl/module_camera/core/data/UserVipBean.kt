package com.jl.module_camera.core.data

/** The user's VIP state: is_vip 1 for a VIP, until vip_expiration_time. */
class UserVipBean(val is_vip: Int, val vip_expiration_time: String?)
