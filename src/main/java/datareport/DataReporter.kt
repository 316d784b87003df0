package datareport

import com.zm.common.utils.LogUtils

/** Turns each report call into one event, logged; no analytics server is rebuilt. */
object DataReporter {
    private val logger = LogUtils.tag("DataReporter")

    fun report(vararg values: Any?) = logger.i(values.joinToString(","))

    fun reportEvent(vararg values: Any?) = report(*values)
}
