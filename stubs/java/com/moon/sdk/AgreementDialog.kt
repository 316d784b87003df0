// Stand-in for the launcher SDK's agreement dialog (the SDK is not served by any registry here).
// It shows the app's agreement view; its links call the callback; "agree" is kept, so a later
// launch goes straight on; then the splash progress runs and the activity's jumpToMain follows.
package com.moon.sdk

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import com.moon.sdk.component.MoonBActivity
import com.moon.sdk.impl.AgreementCallback
import com.star.sdk.ui.view.DiscolorationTextView

object AgreementDialog {
    private const val PREFS = "moon_sdk"
    private const val AGREED = "agreement_agreed"

    private var callback: AgreementCallback? = null
    private var cancelable = false
    var dialog: Dialog? = null
        private set

    fun setCallback(callback: AgreementCallback) {
        this.callback = callback
    }

    fun setCancelable(cancelable: Boolean) {
        this.cancelable = cancelable
    }

    fun show(view: View) {
        val activity = view.context as MoonBActivity
        val prefs = activity.getSharedPreferences(PREFS, 0)
        val goOn = { SplashAnimator.instance.play(activity) { activity.jumpToMain() } }
        if (prefs.getBoolean(AGREED, false)) {
            goOn()
            return
        }
        (view.parent as? ViewGroup)?.removeView(view)
        fun find(name: String): View? =
            view.findViewById(activity.resources.getIdentifier(name, "id", activity.packageName))
        (find("tv_private_content") as? DiscolorationTextView)?.apply {
            userClickCallback = { callback?.onUserAgreementClick() }
            privateClickCallback = { callback?.onPrivacyPolicyClick() }
        }
        val shown = Dialog(activity).apply {
            setContentView(view)
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setCancelable(cancelable)
        }
        find("tv_agree")?.setOnClickListener {
            prefs.edit().putBoolean(AGREED, true).apply()
            shown.dismiss()
            goOn()
        }
        find("tv_disagree")?.setOnClickListener {
            shown.dismiss()
            activity.finish()
        }
        dialog = shown
        shown.show()
    }
}
