package com.jl.module_camera.core.data.template

import java.io.Serializable

/** A category of the template catalog. */
class TitleInfo(val id: Int, val title: String?) : Serializable
