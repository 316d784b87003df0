/*
 * Fills a SaveShareFragment's fields from the Bundle it was opened with when ARouter calls inject
 * with it. Each key matches its field's name, except "video_url", which goes to videoUrl. The
 * string and the parcelable DressInfo are assigned only when present. Each number and flag is read
 * with the field's current value as the default, so an absent key changes nothing.
 */
package com.jl.module_camera.funnypic.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import entity.DressInfo

// ARouter finds this class by the name "<fragment class>$$ARouter$$Autowired"
class `SaveShareFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    /** Copies SaveShareFragment's route arguments into its fields; a missing key keeps the default. */
    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Any object other than a SaveShareFragment, null included, throws ClassCastException at
        // this cast.
        val target = `object` as SaveShareFragment
        // A fragment opened with no arguments keeps every field as it was.
        val arguments = target.arguments ?: return
        arguments.getString("video_url")?.let { target.videoUrl = it }
        arguments.getParcelable<DressInfo>("dressInfo")?.let { target.dressInfo = it }
        target.isTry = arguments.getBoolean("isTry", target.isTry)
        target.toPage = arguments.getInt("toPage", target.toPage)
        target.source = arguments.getInt("source", target.source)
        target.videoHeight = arguments.getInt("videoHeight", target.videoHeight)
        target.videoWidth = arguments.getInt("videoWidth", target.videoWidth)
        target.position = arguments.getInt("position", target.position)
        target.module = arguments.getInt("module", target.module)
    }
}
