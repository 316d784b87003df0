/*
 * Holds one top-level dress category with its videos and second-level categories.
 */
package com.jl.module_camera.core.data

import entity.DressInfo

data class DressBean(
    val category_name: String,
    val videos: List<DressInfo>,
    val level2: List<DressBean2>
)
