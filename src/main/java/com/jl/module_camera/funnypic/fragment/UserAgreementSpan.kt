/*
 * Makes a clickable span for the agreement dialog that reports the tap through
 * DataReporter.reportAgreementDialog and opens the same creator service agreement route as
 * CreatorAgreementSpan.
 */
package com.jl.module_camera.funnypic.fragment

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter

import configs.H5

import datareport.DataReporter

class UserAgreementSpan : ClickableSpan() {
    override fun onClick(p0: View) {
        DataReporter.reportAgreementDialog("c","3")
        ARouter.getInstance().build("/module_mine/index/secrets_hw")
            .withString("url", H5.UPLOAD_AGREEMENT)
            .withString("title", "创作者服务协议")
            .navigation()
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // Keeps the colours the paint already has but removes the default link underline.
        ds.isUnderlineText = false
    }
}
