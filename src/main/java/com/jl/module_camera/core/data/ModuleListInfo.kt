/*
 * Holds one module list entry: id, type, url, name, status and video id.
 */
package com.jl.module_camera.core.data

data class ModuleListInfo(
    val id: Int,
    val type: Int,
    val url: String,
    val name: String,
    val status: Int,
    val video_id: Int
)
