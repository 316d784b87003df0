// Stand-in for the payment SDK (Alipay / WeChat Pay), which is not rebuilt here: it answers
// unpaid. Only a test's own call to payNextForTest() makes the next payment succeed.
package com.ys.pay

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import com.ys.pay.callback.PayCallback

object PayManager {
    private var payNext = false

    /** For tests only: the next payment succeeds. */
    fun payNextForTest() {
        payNext = true
    }

    fun isAliPayInstalled(context: Context) = installed(context, "com.eg.android.AlipayGphone")

    fun isWeChatInstalled(): Boolean {
        val app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context
        return installed(app, "com.tencent.mm")
    }

    fun aliPay(sign: String, activity: Activity, callback: PayCallback) = answer(callback)

    fun wxPay(json: String, callback: PayCallback) = answer(callback)

    private fun installed(context: Context, pkg: String) = try {
        context.packageManager.getPackageInfo(pkg, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    private fun answer(callback: PayCallback) {
        val paid = payNext
        payNext = false
        Handler(Looper.getMainLooper()).post {
            if (paid) callback.onPayResult(0, "9000", "paid", "")
            else callback.onPayResult(-1, "6001", "payment service unavailable", "unpaid")
        }
    }
}
