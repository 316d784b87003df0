/*
 * Builds signed HTTP headers for JSON requests. The sign is a two-pass digest, first over a fixed
 * prefix, the body and a millisecond timestamp, then over that digest plus the same timestamp. The
 * same timestamp goes out in its own header, so the receiver has every input it needs to recompute
 * the sign.
 */
package com.cm.messing.funnypic.viewmodel

import com.cm.messing.base.crypto.DigestUtil
import com.cm.messing.funnypic.DebugLog
import com.zm.common.BaseApplication
import configs.TokenHelper
import okhttp3.Headers

object HeaderSigner {

    /**
     * 生成headers签名
     */
    private fun buildSignedHeaders(buildJson: String): Map<String, String> {
        val time = System.currentTimeMillis().toString()
        var sign = DigestUtil.digest("YOUR_SIGN_SECRET" + buildJson + time)
        DebugLog.logWithTag("aaa", "------------->header sign before --->" + buildJson + " ---  " + time + "  ---  " + time + " ")
        sign = DigestUtil.digest(sign + time)
        DebugLog.logWithTag("aaa", "------------->header sign after --->" + sign + " ---" + DigestUtil.digest("YOUR_SIGN_SECRET" + buildJson + time) + "----  YOUR_SIGN_SECRET" + buildJson + time + " ---  " + time + "  ---  " + time + " ")
        return mapOf(
            "Content-Type" to "application/json",
            "Authorization" to TokenHelper.getToken(BaseApplication.app),
            "app-id" to "YOUR_APP_ID",
            "timestamp" to time,
            "sign" to sign)
    }

    fun buildHeaders(body: String): Headers {
        val header = Headers.Builder()
        // Concatenating the Long writes its decimal digits, the same text the timestamp header
        // gets from toString, so the sign and the header agree.
        val time = System.currentTimeMillis()
        var sign = DigestUtil.digest("YOUR_SIGN_SECRET" + body + time)
        sign = DigestUtil.digest(sign + time)
        // content type
        header.add("Content-Type", "application/json")
        // token
        header.add("Authorization", TokenHelper.getToken(BaseApplication.app))
        // app-id
        header.add("app-id", "YOUR_APP_ID")
        // timestamp
        header.add("timestamp", time.toString())
        // sign
        header.add("sign", sign)
        // head
        DebugLog.log("----------------> header :$header")
        // add appends rather than replaces, but a fresh builder on each call gives exactly one
        // value per header name.
        return header.build()
    }
}
