/*
 * Wraps the list of top-level dress categories, each a DressBean.
 */
package com.jl.module_camera.core.data

data class DressListInfo(
    val level1: List<DressBean>
)
