package com.jl.module_camera.core.data.template

/** A group of templates: its name and the index of its first template in the strip. */
class SubTitleInfo(val subTitle: String?, val startIndex: Int)
