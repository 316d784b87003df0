/*
 * Records itself as the static current activity on create and on resume. It keeps the list of
 * routed pages whose top entry handles back first.
 */
package com.zm.common

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zm.common.router.KueRouter

/**
 * An activity that holds a stack of pages (fragments, each under its route path); the back key
 * goes to the top page first.
 */
open class BaseActivity : AppCompatActivity() {
    /**
     * The last entry is the top page.
     */
    internal val pages = mutableListOf<Pair<String, Fragment>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = this
    }

    override fun onResume() {
        super.onResume()
        activity = this
    }

    override fun onBackPressed() {
        // Only a BaseFragment on top can take the back press; any other fragment goes straight to
        // the stack logic.
        val top = pages.lastOrNull()?.second as? BaseFragment
        if (top != null && top.onBackPressed()) return
        // With one page or none left, the activity's own back handling runs.
        if (pages.size > 1) KueRouter.back() else super.onBackPressed()
    }

    companion object {
        /** The activity the user sees. */
        lateinit var activity: BaseActivity
    }
}
