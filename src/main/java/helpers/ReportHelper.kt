/*
 * Logs a name, a list of values and a source as one report line.
 */
package helpers

import datareport.DataReporter

object ReportHelper {
    fun createReport(name: String, values: List<String>, source: String) = DataReporter.report(name, values, source)
}
