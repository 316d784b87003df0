// Stand-in for the layered-image SDK view (not served by any registry here): a background, the
// person layers ("roles") and a foreground, drawn over each other and composed into one bitmap.
package com.sdks.layeredimageview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

class LayeredImageViewContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {
    private var background: Bitmap? = null
    private var foreground: Bitmap? = null
    val roles = mutableListOf<Bitmap>()

    fun setBackgroundBitmap(bitmap: Bitmap?) {
        background = bitmap
        invalidate()
    }

    fun setForegroundBitmap(bitmap: Bitmap?) {
        foreground = bitmap
        invalidate()
    }

    /** Adds a person layer; [replace] drops the ones before it. */
    fun addRole(bitmap: Bitmap, replace: Boolean) {
        if (replace) roles.clear()
        roles.add(bitmap)
        invalidate()
    }

    /** The layers at [scale] of the background's size (the first layer's, without one). */
    fun compose(scale: Float): Bitmap {
        val base = background ?: roles.firstOrNull() ?: foreground
        val width = ((base?.width ?: this.width.coerceAtLeast(1)) * scale).toInt().coerceAtLeast(1)
        val height = ((base?.height ?: this.height.coerceAtLeast(1)) * scale).toInt().coerceAtLeast(1)
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { drawLayers(Canvas(it), width, height) }
    }

    override fun onDraw(canvas: Canvas) = drawLayers(canvas, width, height)

    /** Background and foreground fill the area; a person stands at the bottom centre, 60% wide. */
    private fun drawLayers(canvas: Canvas, width: Int, height: Int) {
        val area = Rect(0, 0, width, height)
        background?.let { canvas.drawBitmap(it, null, area, null) }
        for (role in roles) {
            val w = width * 3 / 5
            val h = (w.toLong() * role.height / role.width).toInt().coerceAtMost(height)
            canvas.drawBitmap(role, null, Rect((width - w) / 2, height - h, (width + w) / 2, height), null)
        }
        foreground?.let { canvas.drawBitmap(it, null, area, null) }
    }
}
