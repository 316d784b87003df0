// Stand-in for the launcher SDK's agreement callback (the SDK is not served by any registry here).
package com.moon.sdk.impl

interface AgreementCallback {
    fun onPrivacyPolicyClick()
    fun onUserAgreementClick()
}
