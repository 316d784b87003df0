package com.cm.messing

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// Fills PayFragment's @Autowired fields from its arguments; ARouter finds this class by its name.
class `PayFragment$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute =
            target as PayFragment
        // Throws if the fragment has no arguments. A missing "source" key gives 0.
        substitute.source = substitute.arguments!!.getInt("source")
    }
}
