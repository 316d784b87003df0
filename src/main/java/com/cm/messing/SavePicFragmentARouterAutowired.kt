/*
 * Runs when ARouter injects a SavePicFragment: it casts the target and copies three argument
 * values into its @Autowired fields. The fragment must have arguments, and the key "is_try" feeds
 * isTry. A missing int reads as 0 and a missing boolean as false, not the field defaults.
 */
package com.cm.messing

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// Fills SavePicFragment's @Autowired fields from its arguments; ARouter finds this class by its name.
class `SavePicFragment$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute =
            target as SavePicFragment
        substitute.fileName = substitute.arguments!!.getString("fileName") ?: ""
        substitute.pageSource = substitute.arguments!!.getInt("pageSource")
        substitute.isTry = substitute.arguments!!.getBoolean("is_try")
    }
}
