/*
 * Holds one ImageEngine for the picture selector that loads every image with Glide; all five
 * getters return that same object.
 */
package com.jl.module_camera.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/** The picker's image loader, on Glide, under each name the pages ask for it by. */
object ImageEngineProvider {
    private val engine = object : ImageEngine {
        override fun loadImage(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).load(url).into(imageView)
        }

        // The long-image view and the completion callback are ignored: the image goes into the
        // plain ImageView and the callback is never called.
        override fun loadImage(
            context: Context, url: String, imageView: ImageView,
            longImageView: SubsamplingScaleImageView?, callback: OnImageCompleteCallback?
        ) = loadImage(context, url, imageView)

        override fun loadFolderImage(context: Context, url: String, imageView: ImageView) =
            loadImage(context, url, imageView)

        override fun loadGridImage(context: Context, url: String, imageView: ImageView) =
            Glide.with(context).load(url).centerCrop().into(imageView).let { }
    }

    fun getEngine(): ImageEngine = engine
    fun get(): ImageEngine = engine
    fun create(): ImageEngine = engine
    fun createEngine(): ImageEngine = engine
    fun imageEngine(): ImageEngine = engine
}
