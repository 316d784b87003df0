/*
 * Handles a notification-click broadcast for Firebase pushes, but only when the intent's action
 * equals the decoded click action; any other action is ignored. On a match it records an analytics
 * event, builds a push message from the intent extras plus a stored token, and passes it to the
 * registered callback holder as a click. It then reports the click with whether the app was in the
 * foreground.
 */
package com.star.sdk.utils.push.firebase

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import sdk.core.internal.analytics.Analytics
import sdk.core.internal.push.PushController
import sdk.core.internal.report.EventReporter

import com.sdk.strings.codec.StringDecoder
import com.star.sdk.impl.PushCallbackHolder
import com.star.sdk.platform.keepalive.ls.ForegroundChecker
import com.star.sdk.platform.others.PushSDK
import com.star.sdk.utils.push.PushPlatform

class NotifiClickReceiver : BroadcastReceiver() {
    companion object {
        @JvmField
        val clickAction = StringDecoder.decode("", "")
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == clickAction) {
            Analytics.trackEvent(StringDecoder.decode("", ""))
            val msg = PushCallbackHolder.PushMessage()
            msg.id = intent.getStringExtra(StringDecoder.decode("", ""))
            msg.title = intent.getStringExtra(StringDecoder.decode("", ""))
            msg.content = intent.getStringExtra(StringDecoder.decode("", ""))
            // The token comes from stored preferences, not the intent, and falls back to an empty
            // string when none is saved.
            msg.token = PushSDK.instance.preferences.getString(StringDecoder.decode("", ""), "")
            msg.platform = PushPlatform.FIREBASE.ordinal
            msg.extra = intent.getStringExtra(StringDecoder.decode("", ""))

            // With no callback holder registered, the safe call skips dispatch, but the report
            // below is still sent.
            PushController.getCallbackHolder()?.dispatch(PushCallbackHolder.PushMessage.TYPE_CLICK, msg)

            // The last value depends on whether the app was in the foreground when clicked.
            EventReporter.report(
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                arrayOf(
                    msg.token,
                    PushPlatform.FIREBASE.toString(),
                    msg.title,
                    msg.content,
                    "",
                    msg.id,
                    if (ForegroundChecker.getForeground() == true) {
                        StringDecoder.decode("", "")
                    } else {
                        StringDecoder.decode("", "")
                    },
                )
            )
        }
    }
}
