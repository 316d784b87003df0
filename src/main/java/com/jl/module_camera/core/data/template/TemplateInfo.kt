/*
 * A mutable, Serializable record, so it can pass through fragment arguments. CameraApi sets title
 * and firstLevelId whenever it lists templates.
 */
package com.jl.module_camera.core.data.template

import java.io.Serializable

/** A template of the catalog: its category (title), group (subTitle), name and preview. */
class TemplateInfo : Serializable {
    var title: String? = null
    var subTitle: String = ""
    var templateName: String? = null
    var firstLevelId: Int = 0
    var resultUrl: String? = null
    var fgUrl: String? = null
    var bgUrl: String? = null
}
