/*
 * Calls the account endpoints with blocking posts on new threads and turns each reply into a
 * UserInfoEntity. A reply with code 0 is parsed from its data. Anything else, including no reply
 * at all, becomes an entity carrying the code and message. Successful users are stored in
 * MineService and the Room table before the bus hears of them. Signing out clears the token before
 * asking for a new guest account.
 */
package com.zm.module_scan.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jeremyliao.liveeventbus.core.Observable
import com.jl.module_camera.mine.service.MineService
import com.jl.module_camera.mine.viewmodule.PhoneLoginFailLiveData
import com.jl.module_camera.mine.viewmodule.UserDatabase
import com.zm.common.Kue
import com.zm.common.router.KueRouter
import com.zm.common.utils.ToastUtils
import configs.HttpResponse
import configs.TokenHelper
import configs.errorCode
import configs.errorMessage
import configs.get
import configs.getHttp
import entity.UserInfoEntity
import service.IMineService

/**
 * The user's account against the backend: sign-in by SMS code, the user's info, sign-out and
 * deletion. Each result is posted to [userInfoBus]; a failure also shows its message.
 */
class UserInfoRepository(private val userInfoBus: Observable<UserInfoEntity>) {

    /**
     * Example: no reply gives errorCode -1 and the fallback text; {"code":5,"msg":"x"} gives 5 and
     * "x".
     */
    private fun user(response: HttpResponse?): UserInfoEntity =
        if (response?.errorCode == 0) response.get(UserInfoEntity::class.java)
        else UserInfoEntity().apply {
            errorCode = response?.errorCode ?: -1
            errorMessage = response?.errorMessage ?: "网络不稳定或异常，请重试~"
        }

    /**
     * HttpRequest defaults synch to true, so this blocks and must run off the main thread. It
     * returns null when the connection fails.
     */
    private fun post(path: String, data: Map<String, Any?> = emptyMap()) = getHttp(Kue.kue).post {
        url = path
        this.data = data
    }

    /** The stored user, and the bus told, when the backend accepted it. */
    private fun keep(user: UserInfoEntity) {
        // Failures are posted to the bus too, so listeners see errors, but nothing is stored for
        // them.
        if (user.errorCode == 0) {
            MineService.updateUserInfo(user)
            UserDatabase.getInstance(Kue.kue).getUserInfoDao().insertUserInfo(user)
        }
        userInfoBus.post(user)
    }

    fun sendCode(phone: String) {
        Thread {
            val response = post("common/user/send_code", mapOf("phone" to phone))
            // Only a failure is reported; a code that was sent posts nothing.
            if (response?.errorCode != 0) ToastUtils.toast(response?.errorMessage ?: "发送失败")
        }.start()
    }

    fun phoneLogin(phone: String, code: String) {
        Thread {
            val user = user(post("common/user/phone_login", mapOf("phone" to phone, "code" to code)))
            if (user.errorCode == 0) {
                // The token is saved before keep posts the user, so anything reacting to the bus
                // finds it already stored.
                TokenHelper.setToken(Kue.kue, user.token.orEmpty())
            } else {
                ToastUtils.toast(user.errorMessage)
                PhoneLoginFailLiveData.liveData.postValue(user.errorMessage)
            }
            keep(user)
        }.start()
    }

    /** The user's info, read once [state] asks for it. */
    fun fetchUserInfoWithState(state: Int): LiveData<UserInfoEntity> {
        // Each call starts its own request, and the returned LiveData receives exactly one value,
        // posted from the worker thread: either a user or a failure entity.
        val result = MutableLiveData<UserInfoEntity>()
        Thread { result.postValue(user(post("common/user/info"))) }.start()
        return result
    }

    /** Called off the main thread. */
    fun queryUser() = keep(user(post("common/user/info")))

    /**
     * Returns empty when the request fails, the code is not 0, or data has no qq key.
     */
    fun getContractQQ(): String = post("common/user/contact")?.takeIf { it.errorCode == 0 }
        ?.get(Map::class.java)?.get("qq")?.toString() ?: ""

    /**
     * Blocks on the guest sign-up request; type 2 is the first try.
     */
    fun initUserTemp(): Boolean = (KueRouter.service("/mine/service") as IMineService).initUserTemp(2)

    /** Back to a new guest. */
    fun logOutToTourist() {
        Thread {
            // Clearing the token first means the guest sign-up is sent without the old account's
            // token. If sign-up fails, the token stays empty and nothing is posted.
            TokenHelper.setToken(Kue.kue, "")
            if (initUserTemp()) keep(user(post("common/user/info")))
        }.start()
    }

    fun userDelete() {
        Thread {
            // The switch to a guest follows only a deletion the backend accepted; it starts its
            // own thread from this one.
            if (post("common/user/delete")?.errorCode == 0) logOutToTourist()
        }.start()
    }
}
