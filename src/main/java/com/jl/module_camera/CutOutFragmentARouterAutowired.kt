/*
 * Copies CutOutFragment's argument Bundle into its autowired fields when ARouter injects the
 * fragment.
 */
package com.jl.module_camera

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.jl.module_camera.core.data.template.TemplateInfo

/**
 * Each getArguments()!! throws if the fragment has no arguments; missing keys give null, "", false
 * and 0.
 */
class `CutOutFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        var substitute = `object` as CutOutFragment
        substitute.templateInfo =
            (substitute.getArguments())!!.getSerializable("templateInfo") as TemplateInfo?
        substitute.imgLocalPath = substitute.getArguments()!!.getString("imgLocalPath") ?: ""
        substitute.isFkTry = substitute.getArguments()!!.getBoolean("isFkTry")
        substitute.pageSource = substitute.getArguments()!!.getInt("pageSource")
    }
}
