/*
 * Runs from SecretsActivity.onCreate through ARouter's inject. It casts the target and reads the
 * "url" and "title" string extras from its intent. A missing extra becomes an empty string, so the
 * non-null fields always get a value.
 */
package com.cm.messing

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// Fills SecretsActivity's @Autowired fields from its intent; ARouter finds this class by its name.
class `SecretsActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute =
            target as SecretsActivity
        substitute.url = substitute.intent.getStringExtra("url") ?: ""
        substitute.title = substitute.intent.getStringExtra("title") ?: ""
    }
}
