/*
 * Registers the app-wide Glide module, keeping all default Glide settings.
 */
package com.ys.peaswalk

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class CarmerafaceGlideModule : AppGlideModule()
