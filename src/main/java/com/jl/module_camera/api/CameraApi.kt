package com.jl.module_camera.api

import com.google.gson.Gson
import com.jl.module_camera.core.data.template.TemplateInfo
import com.jl.module_camera.core.data.template.TitleInfo
import com.zm.common.Kue

/** The template catalog, shipped in the app's assets and read synchronously. */
object CameraApi {
    private const val PAGE_SIZE = 20

    private class Category(val id: Int, val title: String, val templates: List<TemplateInfo>)
    private class Catalog(val titles: List<Category>)

    private val catalog: Catalog by lazy {
        Kue.kue.assets.open("templates/catalog.json").reader().use { Gson().fromJson(it, Catalog::class.java) }
    }

    fun loadTitleList(): List<TitleInfo> = catalog.titles.map { TitleInfo(it.id, it.title) }

    /**
     * Page [page] (from 1) of the templates of the category named by [titleInfo]; [reload] asks for
     * fresh data, which a shipped catalog always is.
     */
    fun loadTemplateList(titleInfo: TitleInfo, page: Int, reload: Boolean): List<TemplateInfo?>? {
        val category = catalog.titles.firstOrNull { it.title == titleInfo.title } ?: return null
        return category.templates.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE).onEach {
            it.title = category.title
            it.firstLevelId = category.id
        }
    }
}
