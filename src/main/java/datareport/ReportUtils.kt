/*
 * Reports the wait-at-start switch and the launch steps through DataReporter.report.
 */
package datareport

import android.app.Activity

object ReportUtils {
    fun changeWait2ReportAtBegin(wait: Boolean) = DataReporter.report("wait_at_begin", wait)

    /** The launch: each start of the launcher, and its jump to the main page. */
    object launchReporter {
        // The event carries the launching activity's simple class name.
        fun report(activity: Activity) = DataReporter.report("launch", activity.javaClass.simpleName)

        fun reportPageJump() = DataReporter.report("launch", "jump")
    }
}
