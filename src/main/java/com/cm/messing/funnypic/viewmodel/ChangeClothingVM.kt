/*
 * Holds the chosen clothing id and source image path for the clothing-change flow, and can build a
 * JSON request header map carrying the auth token, app id, timestamp and a signature.
 */
package com.cm.messing.funnypic.viewmodel

import androidx.lifecycle.ViewModel
import com.cm.messing.base.crypto.DigestUtil
import com.zm.common.BaseApplication
import configs.TokenHelper

class ChangeClothingVM : ViewModel() {

    lateinit var videoId: String         // 服装Id
    lateinit var imagePath: String       // 原图path

    /**
     * 生成headers签名
     */
    private fun buildSignedHeaders(buildJson: String): Map<String, String> {
        val time = System.currentTimeMillis().toString()
        var sign = DigestUtil.digest("YOUR_SIGN_SECRET" + buildJson + time)
        // The second pass digests the first digest plus the same timestamp.
        sign = DigestUtil.digest(sign + time)
        return mapOf(
            "Content-Type" to "application/json",
            "Authorization" to TokenHelper.getToken(BaseApplication.app),
            "app-id" to "YOUR_APP_ID",
            "timestamp" to time,
            "sign" to sign)
    }
}
