/*
 * Both overloads, the request-based one and the older string one, load the target in the given
 * view and return true, so the page never leaves to another app.
 */
package com.cm.messing

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

// Keeps every navigation inside the same WebView.
class UrlWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        view?.loadUrl(request?.url?.toString())
        return true
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        view?.loadUrl(url)
        return true

    }
}
