/*
 * Copies the fragment's arguments bundle into its router-injected fields, reading each key
 * straight from arguments, which must be non-null or the first read throws.
 */
package com.jl.module_camera.funnypic.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import entity.DressInfo

class `ChangeClothingFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as ChangeClothingFragment
        substitute.dressInfos = substitute.arguments!!.getSerializable("data") as ArrayList<DressInfo>
        // A missing int key reads as 0 and a missing boolean as false, replacing field defaults
        // such as position -1 and type 1.
        substitute.position = substitute.arguments!!.getInt("position")
        substitute.makeType = substitute.arguments!!.getInt("type")
        substitute.toMake = substitute.arguments!!.getBoolean("toMake")
        substitute.source = substitute.arguments!!.getInt("source")
        substitute.banner = substitute.arguments!!.getBoolean("banner")
        // Only a present string is assigned, so photoImgPath stays uninitialized otherwise.
        substitute.arguments!!.getString("photoImgPath")?.let { substitute.photoImgPath = it }
    }
}
