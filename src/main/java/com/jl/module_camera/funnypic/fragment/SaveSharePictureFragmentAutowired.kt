/*
 * Copies routed arguments from the fragment's Bundle into its fields under the keys "video_url",
 * "dressInfo", "position", "module", "isTry" and "source". inject must run before any code reads
 * those fields, and it throws if the fragment has no arguments Bundle.
 */
package com.jl.module_camera.funnypic.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import entity.DressInfo

class `SaveSharePictureFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as SaveSharePictureFragment
        // a missing argument leaves the lateinit property uninitialized
        substitute.arguments!!.getString("video_url")?.let { substitute.videoUrl = it }
        substitute.arguments!!.getParcelable<DressInfo>("dressInfo")?.let { substitute.dressInfo = it }
        // getInt and getBoolean return 0 or false for missing keys, so these always overwrite the
        // field defaults.
        substitute.position = substitute.arguments!!.getInt("position")
        substitute.module = substitute.arguments!!.getInt("module")
        substitute.tryOn = substitute.arguments!!.getBoolean("isTry")
        substitute.source = substitute.arguments!!.getInt("source")
    }
}
