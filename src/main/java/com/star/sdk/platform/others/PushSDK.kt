/*
 * A module with id 103 that, at init and depending on feature flags, fetches an HMS push token and
 * turns on Firebase Messaging auto-init. Tokens from every push platform go through registerToken.
 * It builds a request map with the device serial and an app value, adds platform-specific token
 * fields, and hands the map to uploadToken. uploadToken reads the push host and posts sendRequest
 * to a handler from LauncherHandler. sendRequest creates a Retrofit service for that host and
 * posts the map to the configured push path asynchronously, only logging the outcome.
 */
package com.star.sdk.platform.others

import android.content.SharedPreferences

import sdk.core.impl.config.PushController
import sdk.core.impl.flags.FeatureFlags
import sdk.core.impl.module.SdkModule
import sdk.core.impl.util.Analytics
import sdk.core.impl.util.AppInfo
import sdk.core.impl.util.TokenSDK
import sdk.core.impl.util.UrlUtils

import com.agile.frame.network.NetworkApi
import com.google.firebase.messaging.FirebaseMessaging
import com.guard.strings.codec.StringDecoder
import com.huawei.agconnect.config.AGConnectServicesConfig
import com.huawei.hms.aaid.HmsInstanceId
import com.star.sdk.component.StarBApplication
import com.star.sdk.infomation.InformationCenter
import com.star.sdk.platform.report.Report
import com.star.sdk.utils.LauncherHandler
import com.star.sdk.utils.push.PushPlatform
import com.star.sdk.utils.push.token.PushTokenStore

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.SkipCallbackExecutor
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

object PushSDK : SdkModule() {
    interface PushApi{
        @SkipCallbackExecutor
        @POST("{path}")
        fun postToPath(@Path(encoded = true, value = "path") path: String, @Body params: Map<String, String>): Call<String>
    }
    override fun getModuleId(): Int {
        return 103
    }

    override fun onInit() {
        Analytics.log(StringDecoder.decode("", "") + FeatureFlags.isHuaweiPushEnabled() + TokenSDK.isAvailable())
        // Fetching an HMS token needs both the flag and TokenSDK availability; either one being
        // false skips it.
        if (FeatureFlags.isHuaweiPushEnabled() && TokenSDK.isAvailable()) {
            scheduleTokenFetch()
        }
        Analytics.log(StringDecoder.decode("", "") + FeatureFlags.isFirebasePushEnabled())
        if (FeatureFlags.isFirebasePushEnabled()) {
            enableFirebaseAutoInit()
        }
    }

    /**
     * Always enabled; the feature flags in onInit decide what actually starts.
     */
    override fun isEnabled(): Boolean = true
    /**
     * Opened on first access with mode 0, which is Context.MODE_PRIVATE.
     */
    val preferences: SharedPreferences by lazy {
        StarBApplication.Companion.getApplication().getSharedPreferences(StringDecoder.decode("", ""), 0)
    }

    fun registerToken(token : String? , pushPlatform: PushPlatform) {
        Analytics.log(StringDecoder.decode("", "") + token + StringDecoder.decode("", "") + pushPlatform)
        // The two base fields are always added, so an upload happens even for a null or empty
        // token or an unmatched platform; the map then holds only these two entries.
        val map = mutableMapOf<String, String>()
        map[StringDecoder.decode("", "")] = InformationCenter.getDeviceSerial()
        map[StringDecoder.decode("", "")] = AppInfo.getString(StringDecoder.decode("", ""))
        when (pushPlatform) {
            PushPlatform.GT -> {
                if (!token.isNullOrEmpty()) {
                    map[StringDecoder.decode("", "")] = token
                    Analytics.log(StringDecoder.decode("", "") + token)
                }
            }
            PushPlatform.FIREBASE -> {
                if (!token.isNullOrEmpty()) {
                    map[StringDecoder.decode("", "")] = token
                    // Only Firebase adds time-zone offset, city and region code from Report
                    // alongside the token; getTimeZoneInfo is called once per field.
                    map[StringDecoder.decode("", "")] = Report.instance.getTimeZoneInfo().offset
                    map[StringDecoder.decode("", "")] = Report.instance.getTimeZoneInfo().city
                    map[StringDecoder.decode("", "")] = Report.instance.getTimeZoneInfo().region_code
                    Analytics.log(StringDecoder.decode("", "") + map)
                }
            }
            PushPlatform.HUAWEI -> {
                if(!token.isNullOrEmpty()) {
                    map[StringDecoder.decode("", "")] = token
                    Analytics.log(StringDecoder.decode("", "") + token)
                }
            }
            PushPlatform.XIAOMI -> {
                if(!token.isNullOrEmpty()) {
                    map[StringDecoder.decode("", "")] = token
                    Analytics.log(StringDecoder.decode("", "") + token)
                }
            }
            PushPlatform.OPPO -> {
                if(!token.isNullOrEmpty()) {
                    map[StringDecoder.decode("", "")] = token
                    Analytics.log(StringDecoder.decode("", "") + token)
                }
            }
            PushPlatform.VIVO -> {
                if(!token.isNullOrEmpty()) {
                    map[StringDecoder.decode("", "")] = token
                    Analytics.log(StringDecoder.decode("", "") + token)
                }
            }
            else -> {}
        }
        uploadToken(map)
    }

    fun uploadToken(requestData : Map<String, String>) {
        // A null host becomes an empty string, which sendRequest then uses as the service base.
        val path = PushController.getConfig().getServerConfig().getPushHost().orEmpty()
        Analytics.log(StringDecoder.decode("", "") + path)
        // The request is built and enqueued later from the handler's queue, not inline in the
        // caller.
        LauncherHandler.instance.createHandler().post {
            sendRequest(path, requestData)
        }
    }

    fun scheduleTokenFetch() {
        // HMS getToken is a synchronous call, so it runs from the handler's queue instead of
        // directly inside onInit.
        LauncherHandler.instance.createHandler().post { fetchHuaweiToken() }
    }

    private fun fetchHuaweiToken() {
        val appId = AGConnectServicesConfig.fromContext(StarBApplication.Companion.getApplication()).getString(StringDecoder.decode("", ""))
        // Whatever getToken returns, including empty, is uploaded with the base fields and also
        // saved to PushTokenStore.
        val token = HmsInstanceId.getInstance(StarBApplication.Companion.getApplication()).getToken(appId, StringDecoder.decode("", ""))
        registerToken(token, PushPlatform.HUAWEI)
        PushTokenStore.save(token)
        Analytics.log(appId)
        Analytics.log(token)
    }

    private fun sendRequest(path: String?, requestData : Map<String, String>) {
        Analytics.log(StringDecoder.decode("", "") + path + StringDecoder.decode("", "") + requestData)
        // A new service is created on each request, with the push host as its base and the push
        // path appended through UrlUtils.buildPath.
        NetworkApi.Companion.getInstance().createService(PushApi::class.java, path.orEmpty())
            .postToPath(UrlUtils.buildPath(PushController.getConfig().getServerConfig().getPushPath()), requestData)
            .enqueue(object : Callback<String> {
                // Failures are only logged; nothing retries or reports back to registerToken's
                // caller.
                override fun onFailure(call: Call<String>, t: Throwable) {
                    Analytics.logError(t)
                }

                override fun onResponse(call: Call<String>, response: Response<String>) {
                    Analytics.log(StringDecoder.decode("", "") + response.a())
                }
            })
    }

    fun enableFirebaseAutoInit() {
        Analytics.log(StringDecoder.decode("", ""))
        // Turns on Firebase Messaging's automatic token generation for the app.
        FirebaseMessaging.getInstance().setAutoInitEnabled(true)
    }
}
