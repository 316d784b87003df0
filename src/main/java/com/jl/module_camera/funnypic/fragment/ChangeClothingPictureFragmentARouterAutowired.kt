/*
 * Copies route arguments from the fragment's bundle into its fields when inject runs.
 */
package com.jl.module_camera.funnypic.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import entity.DressInfo

class `ChangeClothingPictureFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as ChangeClothingPictureFragment
        // arguments must be non-null, and a missing "data" entry fails the cast. Missing int or
        // boolean keys become 0 or false, which replaces defaults such as position -1.
        substitute.data = substitute.arguments!!.getSerializable("data") as java.util.ArrayList<DressInfo>
        substitute.position = substitute.arguments!!.getInt("position")
        substitute.type = substitute.arguments!!.getInt("type")
        substitute.banner = substitute.arguments!!.getBoolean("banner")
        substitute.source = substitute.arguments!!.getInt("source")
        // photoImgPath is assigned only when the string is present.
        substitute.arguments!!.getString("photoImgPath")?.let { substitute.photoImgPath = it }
    }
}
