/*
 * Runs the app under Robolectric, starting from the splash. It prints each screen's visible view
 * tree, taps agree in the agreement dialog, and builds the main activity from the intent the
 * splash started.
 */
package com.ralratec.meifcamera

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.moon.sdk.AgreementDialog
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The README's run command: the app from its launcher, printing what each screen shows. */
@RunWith(RobolectricTestRunner::class)
class AppRun : AppTest() {

    /**
     * Prints visible views depth first, indenting two spaces per level, with a TextView's text
     * after its class name. A hidden view hides its whole subtree.
     */
    private fun show(title: String, view: View) {
        println("== $title")
        fun walk(v: View, depth: Int) {
            if (v.visibility != View.VISIBLE) return
            val text = (v as? TextView)?.text?.toString().orEmpty()
            println("  ".repeat(depth) + v.javaClass.simpleName + (if (text.isNotEmpty()) ": $text" else ""))
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i), depth + 1)
        }
        walk(view, 1)
    }

    @Test
    fun run() {
        val splash = Robolectric.buildActivity(SplashPageActivity::class.java).setup().get()
        show("splash", splash.window.decorView)
        // The dialog is read from AgreementDialog's static field; the splash must have shown it by
        // the end of setup, or the !! throws.
        val dialog = AgreementDialog.dialog!!
        show("agreement dialog", dialog.window!!.decorView)
        dialog.findViewById<View>(R.id.tv_agree).performClick()
        println("-- tapped: 同意")
        // The tap leads to an activity start after background work. Polling the looper lets that
        // work finish until an intent is queued.
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        // nextStartedActivity takes the queued intent, so the main activity receives the splash's
        // extras.
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        waitUntil { true }
        show("main activity", home.window.decorView)
    }
}
