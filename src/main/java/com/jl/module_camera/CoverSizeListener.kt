/*
 * Glide request listener for a VipFragment's cover image: once the image loads, it sets the
 * fragment's cover_bg height so the image keeps its aspect ratio at full screen width. Load
 * failures are left entirely to Glide.
 */
package com.jl.module_camera

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zm.common.utils.ScreenUtils

class CoverSizeListener(private val context: Context, private val fragment: VipFragment) :
    RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        return false
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        val bitmapHeight =
            (resource as Drawable).intrinsicHeight
        val bitmapWidth =
            resource.intrinsicWidth
        // Scales the drawable's intrinsic height to the screen width using integer math, e.g. a
        // screen 1080 wide and an 800x600 image give 1080*600/800 = 810.
        val imgHeight = ScreenUtils.getScreenWidth() * bitmapHeight / bitmapWidth
        fragment.requireView().findViewById<ImageView>(R.id.cover_bg).let {
            val layoutParams = it.layoutParams
            layoutParams.height = imgHeight
        }
        // Returning false lets Glide still put the drawable into its target.
        return false
    }
}
