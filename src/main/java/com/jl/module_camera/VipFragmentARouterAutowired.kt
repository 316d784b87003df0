/*
 * Fills VipFragment's routed fields from its arguments bundle, mapping the keys source, toPage,
 * saveDressBean, destroyPage and back onto their properties. The passed object must be a
 * VipFragment with a non-null bundle, or the cast or the !! throws.
 */
package com.jl.module_camera

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.jl.module_camera.core.data.SaveDressBean

// ARouter finds this class by the name "<fragment class>$$ARouter$$Autowired"
class `VipFragment$$ARouter$$Autowired`: ISyringe {
    private  var serializationService: SerializationService? = null
    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val target = `object` as VipFragment
        // getInt and getBoolean yield 0 or false for absent keys, and a missing saveDressBean
        // gives null.
        target.source = target.arguments!!.getInt("source")
        target.pageType = target.arguments!!.getInt("toPage")
        target.saveDress = target.arguments!!.getSerializable("saveDressBean") as SaveDressBean?
        target.changeClothes = target.arguments!!.getBoolean("destroyPage")
        target.isPreview = target.arguments!!.getBoolean("back")
    }
}
