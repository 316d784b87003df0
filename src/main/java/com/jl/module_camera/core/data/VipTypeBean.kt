/*
 * Wraps the list of CombosBean plans; it and each CombosBean implement Serializable.
 */
package com.jl.module_camera.core.data

import java.io.Serializable

data class VipTypeBean(val combos: List<CombosBean>):Serializable{

}
