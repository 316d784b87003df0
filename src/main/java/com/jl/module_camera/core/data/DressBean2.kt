/*
 * Holds one second-level dress category, the leaf of the two-level tree, and its videos.
 */
package com.jl.module_camera.core.data

import entity.DressInfo

data class DressBean2(
    val category_name: String,
    val videos: List<DressInfo>
)
