/*
 * In-memory user record, set only by updateUserInfo, which also sets the global tourist flag.
 */
package com.jl.module_camera.mine.service

import configs.Constants
import entity.UserInfoEntity

/** The signed-in user while the app runs. */
object MineService {
    var userInfo: UserInfoEntity? = null
        private set

    fun updateUserInfo(user: UserInfoEntity) {
        userInfo = user
        // A null or empty phone marks the user as a tourist.
        Constants.IS_TOURIST = user.phone.isNullOrEmpty()
    }
}
