/*
 * Sets a VideoFragment's url from its route arguments when ARouter injects it.
 */
package com.jl.module_camera.funnypic.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this class by the name "<fragment class>$$ARouter$$Autowired"
class `VideoFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    /** Copies VideoFragment's route argument "url" into its field. */
    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val target = `object` as VideoFragment
        // This always overwrites url, so with no arguments or no "url" key it becomes null instead
        // of keeping its previous value.
        target.url = target.arguments?.getString("url")
    }
}
