package com.jl.module_camera.core.data.template

/** A template's layers: the image over the person (fg) and under it (bg). */
class TemplateDetailInfo(val bgUrl: String?, val fgUrl: String?)
