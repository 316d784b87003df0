package datareport

import com.zm.common.utils.LogUtils

/** Turns each report call into one event, logged; no analytics server is rebuilt. */
object DataReporter {
    private val logger = LogUtils.tag("DataReporter")

    private fun event(name: String, values: Array<out Any?>) = logger.i("$name:" + values.joinToString(","))

    @JvmOverloads
    fun report(vararg values: Any?, pageSource: String? = null, errorCode: String? = null) =
        event("report", arrayOf(*values, pageSource, errorCode))
    fun reportEvent(vararg values: Any?) = event("event", values)
    fun onLine(type: String, values: List<String>) = event("online", arrayOf(type, *values.toTypedArray()))
    fun adSubmit(vararg values: String) = event("ad", values)
    fun reportTemplate(vararg values: String) = event("template", values)
    fun reportTemplateEvent(vararg values: String) = event("template_event", values)
    fun reportModulePage(vararg values: String) = event("module_page", values)
    fun reportUploadDialog(vararg values: String) = event("upload_dialog", values)
    fun reportMediaPicker(vararg values: String) = event("media_picker", values)
    fun reportPicEvent(vararg values: String) = event("pic", values)
    fun reportStatus(vararg values: String) = event("status", values)
    fun reportPicDetail(vararg values: String, extra: String = "") = event("pic_detail", arrayOf(*values, extra))
}
