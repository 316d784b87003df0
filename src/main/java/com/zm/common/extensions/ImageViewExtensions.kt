/*
 * Loads an image address into an ImageView through Glide, with the request bound to this view.
 */
package com.zm.common.extensions

import android.widget.ImageView
import com.bumptech.glide.Glide

/** Shows the image at [url] (any address Glide reads). */
fun ImageView.load(url: String?) {
    Glide.with(this).load(url).into(this)
}
