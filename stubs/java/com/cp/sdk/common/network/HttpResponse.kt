// Stand-in for the network SDK's response callback (not served by any registry here): a reply's
// bytes, its text, or a failure, each delivered on the main thread by whoever made the call.
package com.cp.sdk.common.network

abstract class HttpResponse {
    abstract fun onResponseStreamInUI(data: ByteArray?)

    abstract fun onResponseInUI(data: String?)

    open fun onExctionInUI(errCode: Int, error: String?) {}
}
