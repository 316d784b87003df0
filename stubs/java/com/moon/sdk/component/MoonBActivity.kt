// Stand-in for the launcher SDK's splash activity base (the SDK is not served by any registry here):
// it hands the page to onCreateNew, and AgreementDialog calls jumpToMain once the user has agreed.
package com.moon.sdk.component

import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity

abstract class MoonBActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this))
        onCreateNew(savedInstanceState)
    }

    open fun onCreateNew(savedInstanceState: Bundle?) {}

    abstract fun jumpToMain()
}
