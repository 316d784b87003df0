// Stand-in for the launcher SDK's splash progress (the SDK is not served by any registry here):
// a progress bar drawn with config.progressDrawable that fills in `duration` ms, then goes on.
package com.moon.sdk

import android.animation.ValueAnimator
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.moon.sdk.component.MoonBActivity

class SplashAnimator private constructor() {

    class Config {
        var progressDrawable: Int = 0
    }

    var duration: Long = 0
    var config: Config = Config()

    fun play(activity: MoonBActivity, end: () -> Unit) {
        val bar = ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal).apply {
            max = 100
            if (config.progressDrawable != 0) progressDrawable = activity.getDrawable(config.progressDrawable)
        }
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        content.addView(bar, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 12, Gravity.BOTTOM))
        ValueAnimator.ofInt(0, 100).apply {
            duration = this@SplashAnimator.duration
            addUpdateListener { bar.progress = it.animatedValue as Int }
            addListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator) = end()
            })
            start()
        }
    }

    companion object {
        val instance = SplashAnimator()
    }
}
