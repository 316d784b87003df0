/*
 * A single shared tracker that logs each alive event as a report line with the type's name.
 */
package utils

import datareport.DataReporter
import enum_.AliveType

/** Records the app's alive events (launches), each as one event. */
class AliveTracker private constructor() {
    fun record(type: AliveType) = DataReporter.report("alive", type.name)

    companion object {
        val instance = AliveTracker()
    }
}
