/*
 * Shows a modal privacy-disagreement dialog with no title and a transparent window. It wraps a
 * PolicyUnAgreeDialogLayout in a RoundRectLayout and sends the layout's close, disagree and agree
 * buttons to their own handlers. Each handler reports through SdkRegistry and dismisses the
 * dialog. Agree and disagree also notify the global privacy policy and EventCenter, and they
 * update LauncherSP: agree marks it initialized, and disagree sets its status to 0.
 */
package com.star.sdk.ui

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.Window
import base.common.lib.report.SdkRegistry
import base.common.lib.util.ContextHelper
import com.cp.sdk.common.gui.RoundRectLayout
import com.cp.sdk.common.gui.SizeHelper
import com.star.sdk.events.EventCenter
import com.star.sdk.impl.PrivacyPolicyImpl
import com.star.sdk.utils.LauncherSP
import com.text.codec.core.StringDecoder

class PolicyUnAgreeDialog(
    private val activity: Activity,
    themeResId: Int,
    private val isHome: Boolean
) : Dialog(activity, themeResId) {
    /**
     * Runs on agree, and on disagree when the disagreement is accepted. It defaults to a no-op, so
     * callers may leave it unset.
     */
    var agreeBtnClickCallback: () -> Unit = {}
    private var layout: PolicyUnAgreeDialogLayout? = null

    constructor(activity: Activity, isHome: Boolean) : this(activity, 0, isHome)

    /**
     * SizeHelper is prepared before initView so that the layout built there can convert its sizes.
     */
    init {
        SizeHelper.prepare(context)
        initView()
    }

    private fun initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        val container = RoundRectLayout(context)
        val layout = PolicyUnAgreeDialogLayout(context)
        this.layout = layout
        layout.setOnClickListener(::onLayoutClick)
        container.addView(layout)
        setContentView(container)
        // This must run after this.layout is assigned, because every listener is attached through
        // it.
        bindClickListeners()
    }

    private fun bindClickListeners() {
        this.layout?.getCloseLayoutView()?.setOnClickListener { onCloseClick(it) }
        this.layout?.getDisAgreeBtn()?.setOnClickListener { onDisAgreeClick(it) }
        this.layout?.getAgreeBtn()?.setOnClickListener { onAgreeClick(it) }
    }

    private fun onLayoutClick(v: View?) {
        PrivacyPolicyImpl.globalPolicy()?.onDialogClick()
    }

    /**
     * The callback runs before dismiss, and markInitialized runs before the policy and EventCenter
     * are told about the agreement.
     */
    private fun onAgreeClick(v: View?) {
        SdkRegistry.instance.report(StringDecoder.decode("", ""))
        agreeBtnClickCallback.invoke()
        dismiss()
        LauncherSP.instance.markInitialized()
        PrivacyPolicyImpl.globalPolicy()?.onAgree()
        EventCenter.instance.dispatchAgreementPloic()
    }

    private fun onCloseClick(v: View?) {
        SdkRegistry.instance.report(StringDecoder.decode("", ""))
        dismiss()
    }

    private fun onDisAgreeClick(v: View?) {
        SdkRegistry.instance.report(StringDecoder.decode("", ""))
        // isAgree is always true for a non-home dialog. For the home dialog it comes from
        // allowDisagree, and it is false when no global policy is set.
        val isAgree = if (isHome) {
            PrivacyPolicyImpl.globalPolicy()?.allowDisagree() ?: false
        } else {
            true
        }

        // Example: isHome is true, allowDisagree returns false and the mode is 2, so the activity
        // finishes and the callback is skipped, but onDisagree(false) is still sent. With mode 1
        // the activity stays open.
        if (!isAgree && ContextHelper.instance.getMode(context) != 1) {
            activity?.finish()
        }

        if (isAgree) {
            agreeBtnClickCallback.invoke()
        }

        dismiss()
        PrivacyPolicyImpl.globalPolicy()?.onDisagree(isAgree)
        EventCenter.instance.dispatchDisAgreementPloic(isAgree)
        LauncherSP.instance.setStatus(0)
    }

    override fun show() {
        super.show()
        // The show report is sent only after super.show() has returned.
        SdkRegistry.instance.report(StringDecoder.decode("", ""))
    }
}
