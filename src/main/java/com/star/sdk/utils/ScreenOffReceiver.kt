/*
 * Runs callback once a broadcast with the decoded action arrives, removing itself via the stored
 * context on its first delivery.
 */
package com.star.sdk.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.sdk.strings.codec.StringDecoder

class ScreenOffReceiver : BroadcastReceiver() {

    lateinit var callback: () -> Unit
    lateinit var context: Context

    override fun onReceive(receiverContext: Context?, intent: Intent?) {
        if (receiverContext != null && intent != null) {
            // This comes before the action check, so any first broadcast ends listening; callback
            // and context must be set before delivery.
            context.unregisterReceiver(this)
            if (StringDecoder.decode("", "") == intent.action) {
                callback()
            }
        }
    }
}
