/*
 * Logs a named event, with the map in its toString form.
 */
package helpers

import datareport.DataReporter

object DataReportHelper {
    fun sendEvent(name: String, values: Map<String, String>) = DataReporter.report("event", name, values)
}
