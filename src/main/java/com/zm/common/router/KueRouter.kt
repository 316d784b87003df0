/*
 * Keeps a stack of (path, fragment) pairs for the current BaseActivity and moves through it. push
 * builds an ARouter postcard from typed params, hides the top fragment and adds the new one over
 * the content view. back pops a page and shows the one below it, or finishes the activity when it
 * reaches the last page. forward unwinds to a path that is already open, or else pushes it. Each
 * step changes both the list and the fragment manager in one immediate commit, so the two must
 * stay in step.
 */
package com.zm.common.router

import android.os.Parcelable
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.zm.common.BaseActivity
import configs.APP_MAIN
import java.io.Serializable

/**
 * Opens pages by route path: a page (fragment) goes on top of the stack of [BaseActivity.activity],
 * an activity route starts its activity; a path with no route is logged and nothing opens.
 */
object KueRouter {
    /**
     * This is read on every use, so the stack always belongs to whichever activity
     * BaseActivity.activity names at that moment.
     */
    private val pages get() = BaseActivity.activity.pages

    /** The page on top of the stack, and its path. */
    val currentFragment: Fragment? get() = pages.lastOrNull()?.second
    val currentLocation: String? get() = pages.lastOrNull()?.first

    /** The provider registered at [path]. */
    fun service(path: String): Any? = ARouter.getInstance().build(path).navigation()

    /** Makes the provider at [path] ready (its init runs once). */
    fun init(path: String) {
        service(path)
    }

    /**
     * The order of the branches matters. String, Int and Boolean are also Serializable, so they
     * are matched first. Nulls and values of any other type are dropped silently, because the when
     * has no else branch.
     */
    fun push(path: String, params: Map<String, Any?> = emptyMap()) {
        val postcard = ARouter.getInstance().build(path)
        for ((key, value) in params) {
            when (value) {
                is String -> postcard.withString(key, value)
                is Int -> postcard.withInt(key, value)
                is Boolean -> postcard.withBoolean(key, value)
                is Parcelable -> postcard.withParcelable(key, value)
                is Serializable -> postcard.withSerializable(key, value)
            }
        }
        // Given a context, navigation starts an activity route itself and returns no Fragment, and
        // an unknown path returns null; in both cases nothing is stacked.
        val page = postcard.navigation(BaseActivity.activity) as? Fragment ?: return
        // Fills the fragment's @Autowired fields from the postcard's arguments before it is shown.
        ARouter.getInstance().inject(page)
        val manager = BaseActivity.activity.supportFragmentManager
        // Hiding, not removing, keeps the lower page alive for back(). The path becomes the
        // fragment's tag. Committing now keeps the manager matching the list, even after state has
        // been saved.
        manager.beginTransaction().apply {
            currentFragment?.let { hide(it) }
            add(android.R.id.content, page, path)
        }.commitNowAllowingStateLoss()
        pages.add(path to page)
    }

    /** Closes the top page; the last one closes its activity. */
    fun back() {
        // With one page or none left, closing a page means closing the activity, so the stack is
        // not touched.
        if (pages.size <= 1) {
            BaseActivity.activity.finish()
            return
        }
        // The page is popped from the list first, then removed; the new last page is shown in the
        // same immediate transaction.
        val top = pages.removeAt(pages.size - 1).second
        BaseActivity.activity.supportFragmentManager.beginTransaction()
            .remove(top).show(pages.last().second).commitNowAllowingStateLoss()
    }

    /**
     * Returns to the page at [path] if it is open ("" or the main page: the first page), else opens
     * it. Callers pass a [flag]; the stack treats every flag alike.
     */
    fun forward(path: String, flag: Int = 0) {
        // Example with stack [main, /a, /b, /a]: forward("/a") finds index 3 and pops nothing, and
        // forward("/b") finds 2 and backs out one page. forward(APP_MAIN) always targets index 0,
        // whatever path sits there.
        val index = if (path == "" || path == APP_MAIN) 0 else pages.indexOfLast { it.first == path }
        // An empty stack pushes even the main path.
        if (index < 0 || pages.isEmpty()) return push(path)
        // Each back() pops one page, so index 0 leaves exactly one page.
        while (pages.size > index + 1) back()
    }
}
