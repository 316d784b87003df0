/*
 * Copies the routed arguments into UploadVideoFragment's autowired fields when ARouter injection
 * runs. inject must receive an UploadVideoFragment whose arguments bundle is set, or the cast or
 * the !! throws.
 */
package com.jl.module_camera.funnypic.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.luck.picture.lib.entity.LocalMedia

class `UploadVideoFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        val target = `object` as UploadVideoFragment

        // A missing "localVideo" leaves the field null, and the fragment then previews and uploads
        // nothing.
        target.localVideo = target.arguments!!.getParcelable<LocalMedia>("localVideo")
        // Without "type" the fragment's default 1 stays.
        target.type = target.arguments!!.getInt("type", target.type)
    }
}
