/*
 * Logs a named list of values, with the list in its toString form.
 */
package helpers

import datareport.DataReporter

object EventTracker {
    fun track(name: String, values: List<String>) = DataReporter.report(name, values)
}
