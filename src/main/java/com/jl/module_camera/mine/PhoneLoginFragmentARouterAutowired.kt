/*
 * Fills a PhoneLoginFragment's formTask, source and page from the integer arguments of the same
 * names when ARouter injects it. With no arguments, or with a key absent, each field keeps the
 * value it already had.
 */
package com.jl.module_camera.mine

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this class by the name "<fragment class>$$ARouter$$Autowired"
class `PhoneLoginFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    /** Copies PhoneLoginFragment's route arguments into its fields; a missing key keeps the default. */
    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // A target that is null or is not a PhoneLoginFragment throws ClassCastException here.
        val target = `object` as PhoneLoginFragment
        val arguments = target.arguments ?: return
        target.formTask = arguments.getInt("formTask", target.formTask)
        target.source = arguments.getInt("source", target.source)
        target.page = arguments.getInt("page", target.page)
    }
}
