/*
 * Draws a rotating gradient light around the rounded border of a LinearLayout. Each frame,
 * dispatchDraw rotates the canvas by the animated angle and paints one or two gradient quadrants
 * outward from the centre. It then covers everything but a border-wide band with a filled rounded
 * rectangle before the children draw, so the sweep shows only in the ring. The animator starts
 * once the view has a size, restarts on reattach and stops on detach, and the outline clips
 * everything to the rounded corners.
 */
package com.cm.messing.funnypic.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.LinearLayout
import com.cm.messing.R

/**
 * Des: 光圈ViewGroup
 */
class ApertureViewGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var apertureColor1: Int = 0
    private var apertureColor2: Int = 0
    private var borderWidth: Float = 0.0f
    private var borderAngle: Float = 0.0f
    private var duration: Int = 0
    private var middleColor: Int = 0
    /**
     * Current rotation in degrees, from 0 to 360, written by the animator through setCurrentSpeed.
     */
    private var currentSpeed: Float = 0.0f

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Evaluated once, on first draw, from the size at that moment, and inset by half the border: a
     * border of 20 on a 200×100 view gives (10, 10, 190, 90).
     */
    private val rectF by lazy {
        val left = 0.0f + borderWidth / 2
        val top = 0.0f + borderWidth / 2
        val right = left + width - borderWidth
        val bottom = top + height - borderWidth
        RectF(left, top, right, bottom)
    }

    /**
     * Gradient down the right edge, from its middle to the bottom corner, transparent until it
     * reaches the colour at 90%.
     */
    private val color1 by lazy {
        LinearGradient(
            1.0f * width, height / 2.0f, width * 1.0f, height * 1.0f,
            intArrayOf(Color.TRANSPARENT, apertureColor1), floatArrayOf(0.0f, 0.9f),
            Shader.TileMode.CLAMP
        )
    }

    private val color2 by lazy {
        LinearGradient(
            width / 2.0f, height / 2.0f, width / 2.0f, 0.0f,
            intArrayOf(Color.TRANSPARENT, apertureColor2), floatArrayOf(0.0f, 0.9f),
            Shader.TileMode.CLAMP
        )
    }

    /**
     * Animates the property named currentSpeed, which ObjectAnimator resolves to setCurrentSpeed,
     * from 0 to 360 without end. A null interpolator makes each turn run at a constant rate over
     * the configured duration.
     */
    private val animator by lazy {
        ObjectAnimator.ofFloat(
            this@ApertureViewGroup,
            "currentSpeed",
            0f,
            360f
        ).apply {
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
            interpolator = null
            duration = this@ApertureViewGroup.duration.toLong()
        }
    }

    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, borderAngle)
            }
        }
        clipToOutline = true
        val ta = context.obtainStyledAttributes(attrs, R.styleable.ApertureViewGroup)
        try {
            apertureColor1 = ta.getColor(R.styleable.ApertureViewGroup_aperture_color1, Color.YELLOW)
            apertureColor2 = ta.getColor(R.styleable.ApertureViewGroup_aperture_color2, Color.WHITE)
            borderWidth =
                ta.getDimension(R.styleable.ApertureViewGroup_aperture_border_width, 20f)
            // Half the border, truncated, pads each side so the children sit inside the ring; a
            // border of 20 px gives 10.
            val padding = (0.0f + borderWidth).toInt() / 2
            setPadding(padding, padding, padding, padding)
            borderAngle =
                ta.getDimension(R.styleable.ApertureViewGroup_aperture_border_angle, 0f)
            duration = ta.getInt(R.styleable.ApertureViewGroup_aperture_duration, 3000)
            middleColor = ta.getColor(R.styleable.ApertureViewGroup_aperture_middle_color, Color.BLACK)
        } finally {
            ta.recycle()
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        val cx: Float = 0.0f + (width / 2.0f)
        val cy: Float = 0.0f + (height / 2.0f)
        // With width 200 and height 100, the centre is (100, 50) and the far corner (300, 250), so
        // the rect reaches past the view and still covers the corners while rotated.
        val xp: Float = cx + width
        val yp: Float = cy + width
        val save = canvas.save()
        val mRotateX: Float = canvas.width / 2.0f
        val mRotateY: Float = canvas.height / 2.0f
        try {
            canvas.rotate(currentSpeed, mRotateX, mRotateY)
            paint.shader = color1
            canvas.drawRect(cx, cy, xp, yp, this.paint)
            paint.shader = null
            // White is the default for the second colour and means no opposite quadrant is drawn.
            if (apertureColor2 != Color.WHITE) {
                paint.shader = color2
                canvas.drawRect(cx, cy, 0.0f - xp, 0.0f - yp, paint)
                paint.shader = null
            }
        } finally {
            canvas.restoreToCount(save)
        }
        // This is drawn after the restore, so the fill is not rotated and hides everything but the
        // border band.
        paint.color = middleColor
        val rectF = rectF
        canvas.drawRoundRect(rectF, borderAngle, borderAngle, paint)
        super.dispatchDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        animator.start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Back on screen after a layout: onSizeChanged won't run again, so the ring restarts here.
        if (width > 0) animator.start()
    }

    override fun onDetachedFromWindow() {
        animator.cancel()
        super.onDetachedFromWindow()
    }

    // Called by the animator through the "currentSpeed" property
    fun setCurrentSpeed(f: Float) {
        currentSpeed = f
        invalidate()
    }
}
