/*
 * Registers a Glide app module whose options swap in a fixed-size LRU memory cache for decoded
 * resources.
 */
package com.jl.module_camera.utils

import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class MyAppGlideModule:AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        super.applyOptions(context, builder)
        //调整图片缓存大小
        var memoryCacheSizeBytes=1024*1024*30//30mb

        // 30 MiB, or 31,457,280 bytes, widened to Long for the cache constructor.
        builder.setMemoryCache(LruResourceCache(memoryCacheSizeBytes.toLong()))
    }
}
