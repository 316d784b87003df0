/*
 * Holds user account actions and observable user state, handing the work to one UserInfoRepository
 * that the companion object shares with every instance. Setting stateLiveData runs a repository
 * fetch again, and each non-null result is written back through MineService and the local database
 * before UserLiveData is set. Coroutines run in this ViewModel's own scope, which onCleared
 * cancels.
 */
package com.jl.module_camera.mine.viewmodule

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jeremyliao.liveeventbus.core.Observable
import com.jl.module_camera.mine.service.MineService
import com.zm.common.Kue
import com.zm.module_scan.repository.UserInfoRepository
import entity.BaseEntity
import entity.UserInfoEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import livedata.UserLiveData
import kotlin.coroutines.CoroutineContext

class UserInfoViewModel : ViewModel(), CoroutineScope {
    /**
     * SupervisorJob keeps one failed child from cancelling the others, and Main is the default
     * dispatcher for launch.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main

    private var contractQQLiveData = MutableLiveData<String>()
    private val stateIndexLiveData = MutableLiveData<Int>()
    val userInfoLiveData = MutableLiveData<UserInfoEntity>()
    val baseEntityLiveData = MutableLiveData<BaseEntity>()
    private val stateLiveData = MutableLiveData<Int>()

    // 状态变化时重新获取用户信息，拿到的用户信息再写回本地
    val userInfoMapped: LiveData<UserInfoEntity> = Transformations.map(
        Transformations.switchMap(stateLiveData) { state ->
            getRepository().fetchUserInfoWithState(state)
        }
    ) {
        // Null results pass through without any write.
        it?.let { entity ->
            launch {
                updateUser(entity)
            }
        }
        it
    }

    fun fetchContractQQ() {
        // GlobalScope is not cancelled by onCleared, and its default dispatcher is off the main
        // thread, so postValue is used.
        GlobalScope.launch {
            val contactInfo = getRepository().getContractQQ()
            contractQQLiveData.postValue(contactInfo)
        }
    }

    fun resetState() {
        // setValue must run on the main thread; each assignment makes switchMap fetch again.
        stateLiveData.value = STATE_IDLE
    }

    private suspend fun updateUser(userInfoEntity: UserInfoEntity) {
        MineService.updateUserInfo(userInfoEntity)
        updateDb(userInfoEntity)
        // Runs after the database write has finished, back on the Main dispatcher inherited from
        // launch.
        UserLiveData.setValue(0)
    }

    private suspend fun updateDb(userInfoEntity: UserInfoEntity) {
        withContext(Dispatchers.IO) {
            UserDatabase.getInstance(Kue.kue).getUserInfoDao().insertUserInfo(userInfoEntity)
        }
    }

    fun initUser() {
        launch(Dispatchers.IO) {
            getRepository().queryUser()
        }
    }

    /**
     * Runs synchronously on the caller's thread.
     */
    fun initTempUser(): Boolean = getRepository().initUserTemp()

    fun loginByPhone(phoneNumber: String, safeCode: String) {
        getRepository().phoneLogin(phoneNumber, safeCode)
    }

    fun logOut() { getRepository().logOutToTourist() }

    fun deleteUser() { getRepository().userDelete() }

    fun sendSmsCode(phoneNumber: String) { getRepository().sendCode(phoneNumber) }

    override fun onCleared() {
        super.onCleared()
        cancel()
    }

    fun getUserInfoEventBus(): Observable<UserInfoEntity> { return userInfoEventBus }
    fun getContractQQLiveData(): LiveData<String> { return contractQQLiveData }
    companion object {
        private val userInfoEventBus: Observable<UserInfoEntity> =
            LiveEventBus.get("userInfo", UserInfoEntity::class.java)
        private val userInfoRepository = UserInfoRepository(userInfoEventBus)
        const val STATE_IDLE = 0
        const val STATE_LOADING = 1
        const val STATE_ERROR = 2

        fun getRepository(): UserInfoRepository { return userInfoRepository }
    }
}
