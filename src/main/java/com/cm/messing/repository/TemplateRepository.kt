/*
 * Builds a pick of templates from CameraApi's shipped catalog, drawn from one category or from all
 * of them.
 */
package com.cm.messing.repository

import com.jl.module_camera.api.CameraApi
import com.jl.module_camera.core.data.template.TemplateInfo
import com.jl.module_camera.core.data.template.TitleInfo

/** Templates to offer after a save, from the shipped catalog. */
object TemplateRepository {
    /** Up to [count] templates of [titleInfo]'s category (of every category for null), mixed when [shuffled]. */
    fun loadTemplates(titleInfo: TitleInfo?, count: Int, shuffled: Boolean): MutableList<TemplateInfo> {
        val titles = titleInfo?.let { listOf(it) } ?: CameraApi.loadTitleList()
        // Only page 1 of each category counts, so each contributes at most 20 templates. A title
        // that no category has gives null, which orEmpty turns into nothing.
        val templates = titles.flatMap { CameraApi.loadTemplateList(it, 1, false).orEmpty().filterNotNull() }
        // take throws for a negative count, and 0 gives an empty list.
        return (if (shuffled) templates.shuffled() else templates).take(count).toMutableList()
    }
}
