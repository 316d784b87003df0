/*
 * Funnels every reporting call into event, which writes one info line tagged DataReporter. The
 * many entry points differ only in the event name they pass and in any extras they append.
 */
package datareport

import com.zm.common.utils.LogUtils

/** Turns each report call into one event, logged; no analytics server is rebuilt. */
object DataReporter {
    /**
     * One Logger, so every event shares one tag.
     */
    private val logger = LogUtils.tag("DataReporter")

    /** One event: its name and its values (an array given as one value is spread). */
    private fun event(name: String, values: Array<out Any?>) =
        logger.i("$name:" + values.joinToString(",") { if (it is Array<*>) it.joinToString(",") else it.toString() })

    /**
     * The named extras are always appended, even when null, so report("a") logs
     * "report:a,null,null,null". JvmOverloads gives Java callers versions that leave the trailing
     * extras out.
     */
    @JvmOverloads
    fun report(vararg values: Any?, pageSource: String? = null, errorCode: String? = null, type: String? = null) =
        event("report", arrayOf(*values, pageSource, errorCode, type))

    /**
     * An array given as one value is flattened one level: reportEvent(arrayOf("a","b"), 1) logs
     * "event:a,b,1". Lists are not flattened.
     */
    fun reportEvent(vararg values: Any?) = event("event", values)
    /**
     * A list stays whole: onLine("t", listOf("a","b")) logs "online:t,[a, b]".
     */
    fun onLine(type: String, values: List<String>) = event("online", arrayOf(type, values))
    /**
     * Each of these logs under its own event name, with the values in the order given.
     */
    fun adSubmit(vararg values: Any?) = event("ad", values)
    fun reportTemplate(vararg values: Any?) = event("template", values)
    fun reportTemplateEvent(vararg values: Any?) = event("template_event", values)
    fun reportModulePage(vararg values: Any?) = event("module_page", values)
    fun reportUploadDialog(vararg values: Any?) = event("upload_dialog", values)
    fun reportUploadPage(vararg values: Any?) = event("upload_page", values)
    fun reportUploadFail(vararg values: Any?) = event("upload_fail", values)
    fun reportUploadSuccess(vararg values: Any?) = event("upload_success", values)
    fun reportAgreementDialog(vararg values: Any?) = event("agreement_dialog", values)
    fun reportMediaPicker(vararg values: Any?) = event("media_picker", values)
    fun reportPicEvent(vararg values: Any?) = event("pic", values)
    /**
     * extra is always appended, so reportPicDetail("x") logs "pic_detail:x," with a trailing
     * comma.
     */
    fun reportPicDetail(vararg values: Any?, extra: String = "") = event("pic_detail", arrayOf(*values, extra))
    fun reportStatus(vararg values: Any?) = event("status", values)
    fun reportDialogEvent(vararg values: Any?) = event("dialog", values)
    fun reportView(vararg values: Any?) = event("view", values)
    fun reportVip(vararg values: Any?) = event("vip", values)
    fun reportVipDialog(vararg values: Any?) = event("vip_dialog", values)
    fun reportBack(vararg values: Any?) = event("back", values)
    fun reportBackDialog(vararg values: Any?) = event("back_dialog", values)
    fun reportSavePage(vararg values: Any?) = event("save_page", values)
    fun reportSaveSuccessDialog(vararg values: Any?) = event("save_success_dialog", values)
    fun reportPageShow(vararg values: Any?) = event("page_show", values)
    fun reportMake(vararg values: Any?) = event("make", values)
    fun reportMakeError(vararg values: Any?) = event("make_error", values)
    fun reportMakeFail(vararg values: Any?) = event("make_fail", values)
    fun reportAuthorizeTips(vararg values: Any?) = event("authorize_tips", values)
    fun reportSwitch(vararg values: Any?) = event("switch", values)
    fun reportWardrobeGuide(vararg values: Any?) = event("wardrobe_guide", values)
}
