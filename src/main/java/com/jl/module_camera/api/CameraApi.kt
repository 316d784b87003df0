/*
 * Reads one JSON asset into memory with Gson on first use and keeps it for the life of the
 * process, so every method answers synchronously from it. The listing methods page each category
 * 20 at a time and write the category's title and id onto the templates they return. getSubInfos
 * groups those templates by subTitle. cutOutImage decodes a photo and answers on the main thread.
 */
package com.jl.module_camera.api

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.jl.module_camera.core.data.template.SubTitleInfo
import com.jl.module_camera.core.data.template.TemplateDetailInfo
import com.jl.module_camera.core.data.template.TemplateInfo
import com.jl.module_camera.core.data.template.TitleInfo
import com.zm.common.Kue
import java.io.FileNotFoundException

/** The template catalog, shipped in the app's assets and read synchronously. */
object CameraApi {
    /**
     * Page 2 of a 45-template category holds items 20 to 39, page 3 holds items 40 to 44, and page
     * 4 is empty.
     */
    private const val PAGE_SIZE = 20

    private class Category(val id: Int, val title: String, val templates: List<TemplateInfo>)
    private class Catalog(val titles: List<Category>)

    private val catalog: Catalog by lazy {
        /**
         * Needs Kue.kue, which MyApplication.onCreate sets. If the asset is missing or malformed,
         * the access throws and lazy tries again on the next access.
         */
        Kue.kue.assets.open("templates/catalog.json").reader().use { Gson().fromJson(it, Catalog::class.java) }
    }

    /** The templates of [templateInfo]'s category (of all, for null) and their groups, at most [limit] groups. */
    fun getSubInfos(templateInfo: TemplateInfo?, limit: Int): CameraSubInfo {
        // Matches categories by title, not id. A null templateInfo takes every category, and an
        // unknown title takes none.
        val categories = catalog.titles.filter { templateInfo == null || it.title == templateInfo.title }
        val templates = categories.flatMap { loadTemplateList(TitleInfo(it.id, it.title), 1, false).orEmpty().filterNotNull() }
        val groups = templates.map { it.subTitle }.distinct().take(limit)
        // Example: subTitles A, A, B, C with limit 2 give groups A and B, kept A, A, B, and start
        // indexes 0 and 2. A negative limit makes take throw.
        val kept = templates.filter { it.subTitle in groups }.toMutableList()
        return CameraSubInfo(groups.map { group -> SubTitleInfo(group, kept.indexOfFirst { it.subTitle == group }) }.toMutableList(), kept)
    }

    fun loadTemplateDetailInfo(templateInfo: TemplateInfo?): TemplateDetailInfo =
        TemplateDetailInfo(templateInfo?.bgUrl, templateInfo?.fgUrl)

    /**
     * Cuts the person out of the photo at [path] (stand-in for the cut-out AI: the person layer is
     * the photo itself); an unreadable or missing file is an error. Answers on the main thread.
     */
    fun cutOutImage(path: String, callback: CameraProgressCallback) {
        val bitmap = BitmapFactory.decodeFile(path)
        Handler(Looper.getMainLooper()).post {
            // Success always carries errorCode 0 and the decoded bitmap. The decode itself runs on
            // the caller's thread; only the callback moves to the main thread.
            if (bitmap == null) callback.onError(ACTION_CUT_OUT, FileNotFoundException("no picture at $path"))
            else callback.onFinish(ACTION_CUT_OUT, 0, bitmap)
        }
    }

    class CameraSubInfo(val subTitleList: MutableList<SubTitleInfo>, val templateList: MutableList<TemplateInfo>)

    interface CameraProgressCallback {
        fun onError(action: Int, t: Throwable?)
        fun onFinish(action: Int, errorCode: Int, bitmap: Bitmap?)
    }

    private const val ACTION_CUT_OUT = 1

    fun loadTitleList(): List<TitleInfo> = catalog.titles.map { TitleInfo(it.id, it.title) }

    /**
     * Page [page] (from 1) of the templates of the category named by [titleInfo]; [reload] asks for
     * fresh data, which a shipped catalog always is.
     */
    fun loadTemplateList(titleInfo: TitleInfo, page: Int, reload: Boolean): List<TemplateInfo?>? {
        val category = catalog.titles.firstOrNull { it.title == titleInfo.title } ?: return null
        // Page 0 or less makes drop throw. onEach writes into the catalog's own TemplateInfo
        // objects, so every call stamps and returns the same instances.
        return category.templates.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE).onEach {
            it.title = category.title
            it.firstLevelId = category.id
        }
    }
}
