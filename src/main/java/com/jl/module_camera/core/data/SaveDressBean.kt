/*
 * Carries a video url, its height and width, the chosen DressInfo, position and module; implements
 * Serializable.
 */
package com.jl.module_camera.core.data

import entity.DressInfo
import java.io.Serializable

class SaveDressBean (
    val video_url:String,
    val videoHeight:Int,
    val videoWidth:Int,
    val dressInfo: DressInfo,
    val position:Int,
    val module:Int
): Serializable{

}
