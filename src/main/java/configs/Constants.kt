/*
 * Global, mutable settings shared through top-level vars and a companion object. They cover the
 * backend base, the main page path, the splash media addresses, flags the start sequence flips,
 * and a VIP state kept in memory.
 */
package configs

import android.content.Context
import android.content.SharedPreferences

/** Where the app's backend lives: this machine's stand-in unless set otherwise (tests set it). */
var BASE_URL = "http://127.0.0.1:8866/"

/** The main page's path, set by the splash: "/app/index", or "/sport_zy/zy_index" in review. */
var APP_MAIN = "/app/index"

/**
 * One private preferences file, "configs", holds persisted values such as the token.
 */
fun getSp(context: Context): SharedPreferences = context.getSharedPreferences("configs", Context.MODE_PRIVATE)

class Constants {
  companion object {
    const val CHANNEL = "official"
    val PACKAGE_NAME = "com.ralratec.meifcamera"

    /** The splash's cover video, and the image shown until it plays. */
    var videoUrl = "${BASE_URL}media/splash.mp4"
    var coverImgUrl = "${BASE_URL}media/splash_cover.png"
    /** The outfit the wardrobe guide shows, once the backend has named one. */
    var guideVideo: entity.DressInfo? = null
    /**
     * Recomputed on every read, so it follows videoUrl: …/media/splash.mp4 gives splash.mp4.
     */
    val videoName get() = videoUrl.substringAfterLast('/')

    /** True while the store reviews this version: the splash then opens the review page. */
    var DYNC_REVIEW_STATE = false
    var IS_PASS_SPLASH = false
    var currentIsNormalPage = true

    /** A guest (signed up without a phone) until the user logs in. */
    var IS_TOURIST = true

    /** The user's VIP state, its end, and whether it has been read from the backend. */
    private var vipState = false
    private var vipEnd = ""
    private var vipKnown = false

    fun isVip() = vipState
    fun setVip(vip: Boolean) { vipState = vip }
    fun getVipTime() = vipEnd
    /**
     * A null end time is stored as empty.
     */
    fun setVipTime(time: String?) { vipEnd = time ?: "" }
    fun isCanShow() = vipKnown
    fun setCanShow(canShow: Boolean) { vipKnown = canShow }
  }
}
