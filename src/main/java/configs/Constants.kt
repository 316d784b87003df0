package configs

import android.content.Context
import android.content.SharedPreferences

/** Where the app's backend lives: this machine's stand-in unless set otherwise (tests set it). */
var BASE_URL = "http://127.0.0.1:8866/"

/** The main page's path, set by the splash: "/app/index", or "/sport_zy/zy_index" in review. */
var APP_MAIN = "/app/index"

fun getSp(context: Context): SharedPreferences = context.getSharedPreferences("configs", Context.MODE_PRIVATE)

object Constants {
    const val CHANNEL = "official"

    /** The splash's cover video, and the image shown until it plays. */
    var videoUrl = "${BASE_URL}media/splash.mp4"
    var coverImgUrl = "${BASE_URL}media/splash_cover.png"

    /** True while the store reviews this version: the splash then opens the review page. */
    var DYNC_REVIEW_STATE = false
    var IS_PASS_SPLASH = false
    var currentIsNormalPage = true
}
