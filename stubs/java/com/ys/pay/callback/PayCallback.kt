// Stand-in for the payment SDK's callback (the SDK is not served by any registry here).
package com.ys.pay.callback

interface PayCallback {
    /** code 0: paid. */
    fun onPayResult(code: Int, resultStatus: String, message: String, memo: String)
}
