/*
 * Fills a TakePhotoPictureFragment's position, module, outfit, image path, trial flag and source
 * from its Bundle when ARouter injects it. A fragment with no arguments keeps all its values. A
 * missing string or DressInfo leaves that field untouched, and a missing number or flag keeps the
 * field's current value.
 */
package com.jl.module_camera.funnypic.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import entity.DressInfo

// ARouter finds this class by the name "<fragment class>$$ARouter$$Autowired"
class `TakePhotoPictureFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    /**
     * Copies TakePhotoPictureFragment's route arguments into its fields; a missing key keeps the
     * default. The caller sends the outfit's module as "type".
     */
    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Anything but a TakePhotoPictureFragment, null included, fails this cast with
        // ClassCastException.
        val target = `object` as TakePhotoPictureFragment
        val arguments = target.arguments ?: return
        target.position = arguments.getInt("position", target.position)
        target.moduleType = arguments.getInt("type", target.moduleType)
        arguments.getParcelable<DressInfo>("dressInfo")?.let { target.dressInfo = it }
        arguments.getString("imagePath")?.let { target.imagePath = it }
        target.isTry = arguments.getBoolean("isTry", target.isTry)
        target.source = arguments.getInt("source", target.source)
    }
}
