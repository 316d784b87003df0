/*
 * Page base class in which onResume and onHiddenChanged both lead to shown(). shown() fires
 * onFragmentFirstVisible once and onVisible every time, so pages switched by hide/show and pages
 * that resume are both notified.
 */
package com.zm.common

import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import com.zm.common.router.KueRouter
import com.zm.common.utils.ToastUtils

/** A page of the stack: told when it is first shown and each time it is shown. */
open class BaseFragment : Fragment() {
    val router = KueRouter

    /** While true, the next back press is swallowed. */
    var isPressBackFakeed = false
    private var firstVisible = true
    private var lastClick = 0L

    /** The back key, before the stack pops: true when handled here. */
    open fun onBackPressed(): Boolean = false

    /** Once, when the page is first shown. */
    open fun onFragmentFirstVisible() {}

    /** Each time the page is shown. */
    open fun onVisible() {}

    override fun onResume() {
        super.onResume()
        // A hidden fragment still resumes with its activity; it counts as shown only once it is
        // unhidden.
        if (!isHidden) shown()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A show that comes before resume is skipped here, and onResume reports it instead.
        if (!hidden && isResumed) shown()
    }

    private fun shown() {
        if (firstVisible) {
            firstVisible = false
            onFragmentFirstVisible()
        }
        onVisible()
    }

    /** False when called again within two seconds of the last call. */
    fun canClick(): Boolean {
        val now = System.currentTimeMillis()
        // Every call restarts the two-second window, refused or not; e.g. calls at t and t+2500 ms
        // both pass.
        return (now - lastClick > 2000).also { lastClick = now }
    }

    fun toast(message: String?) = ToastUtils.toast(message)

    fun closeSoftInput() {
        val input = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // requireView throws when the page has no view, so this works only while its view exists.
        input.hideSoftInputFromWindow(requireView().windowToken, 0)
    }
}
