/*
 * Draws a full track ring and over it an arc that starts at the top and runs clockwise; the arc
 * sweeps progress times 3.6 degrees.
 */
package com.jl.module_camera.funnypic.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** A ring that fills as progress goes from 0 to 100. */
class CircleProgressbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var progress = 0
    private val track = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 8f; color = 0xFFDDDDDD.toInt() }
    private val done = Paint(track).apply { color = 0xFFFF5A7E.toInt() }

    fun setProgress(progress: Int) {
        // Values outside 0..100 are clamped; e.g. 150 draws the full 360 degrees and -5 draws no
        // arc.
        this.progress = progress.coerceIn(0, 100)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Inset by the 8 px stroke width so the stroke is not clipped at the view's edges.
        val ring = RectF(8f, 8f, width - 8f, height - 8f)
        canvas.drawArc(ring, 0f, 360f, false, track)
        canvas.drawArc(ring, -90f, progress * 3.6f, false, done)
    }
}
