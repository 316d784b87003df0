/*
 * Asks the backend for a fresh token without blocking the caller and stores the result through
 * TokenHelper.
 */
package com.ralratec.meifcamera.repository

import com.zm.common.Kue
import configs.TokenHelper
import configs.errorCode
import configs.get
import configs.getHttp

object MainRepository {
    /** Renews the stored token with the backend, in the background; a refused one is dropped. */
    fun getToken() {
        getHttp(Kue.kue).post {
            url = "common/user/token"
            synch = false
            then {
                // Code 0 stores the reply's "token" value as text, and HTTP 401 stores an empty
                // token; any other failure leaves the stored token as it is.
                if (it.errorCode == 0) TokenHelper.setToken(Kue.kue, it.get(Map::class.java)["token"].toString())
                else if (it.state == 401) TokenHelper.setToken(Kue.kue, "")
            }
        }
    }
}
