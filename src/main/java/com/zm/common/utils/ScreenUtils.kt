/*
 * Reads screen sizes and converts dp to pixels from the application's display metrics.
 */
package com.zm.common.utils

import com.zm.common.Kue

object ScreenUtils {
    /**
     * Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 + 0.5, which truncates
     * to 28.
     */
    fun dpToPxInt(dp: Float): Int = (dp * Kue.kue.resources.displayMetrics.density + 0.5f).toInt()

    fun getScreenWidth(): Int = Kue.kue.resources.displayMetrics.widthPixels

    fun getScreenHeight(): Int = Kue.kue.resources.displayMetrics.heightPixels
}
