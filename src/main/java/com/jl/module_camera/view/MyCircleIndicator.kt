/*
 * Draws a row of circular page dots for a banner, with the current page's dot using the selected
 * width. onMeasure derives the radii, the shared vertical center and the view size from config,
 * and onDraw reuses those fields, so drawing relies on a measure pass having run first. With one
 * page or none, nothing is measured here or drawn.
 */
package com.jl.module_camera.view

import android.content.Context
import android.graphics.Canvas
import android.os.Build
import android.util.AttributeSet
import androidx.annotation.RequiresApi
import com.jl.module_camera.R
import com.youth.banner.indicator.BaseIndicator
import kotlin.math.max

class MyCircleIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    BaseIndicator(context, attrs, defStyleAttr) {
    /**
     * Seeded from config at construction, then refreshed on each measure pass in case the widths
     * change.
     */
    private var normalRadius: Int = config.normalWidth / 2
    private var selectedRadius: Int = config.selectedWidth / 2
    private var centerY = 0

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count: Int = config.indicatorSize
        if (count <= 1) {
            return
        }
        var curX = 0f
        for (index in 0 until count) {
            mPaint.color =
                if (config.currentPosition == index) context.getColor(R.color.banner_color) else context.getColor(
                    R.color.gray_999999
                )
            // The current dot gets alpha 51 (0.2*256) and the others get 128 (0.5*256), over the
            // color chosen above.
            mPaint.alpha = (if (config.currentPosition == index) 0.2 * 256 else 0.5 * 256).toInt()
            val width =
                if (config.currentPosition == index) config.selectedWidth else config.normalWidth
            val radius =
                (if (config.currentPosition == index) selectedRadius else normalRadius).toFloat()
            canvas.drawCircle(curX + radius, centerY.toFloat(), radius, mPaint)
            curX += width + config.indicatorSpace
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val count: Int = config.indicatorSize
        if (count <= 1) {
            return
        }
        normalRadius = config.normalWidth / 2
        selectedRadius = config.selectedWidth / 2
        centerY = max(selectedRadius, normalRadius)
        // E.g. 3 dots, normalWidth 10, selectedWidth 20, space 5: 2*(5+10)+20 = 50 wide, 20 high,
        // centerY 10.
        val indicatorWidth =
            (count - 1) * (config.indicatorSpace + config.normalWidth) + config.selectedWidth
        val indicatorHeight = max(config.normalWidth, config.selectedWidth)
        setMeasuredDimension(indicatorWidth, indicatorHeight)
    }
}
