/*
 * Because it is a single object, it can be set as the listener on any CompoundButton, and each
 * toggle sends one event with result "1" when checked and "0" when unchecked.
 */
package com.cm.messing

import android.widget.CompoundButton
import datareport.EventReporter

// Reports the switch state; a failing report is ignored.
object CheckChangeListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        runCatching {
            EventReporter.reportWithResult(
                pid = "w_idex",
                eid = "s_grt",
                rid = if (isChecked) "1" else "0"
            )
        }
    }
}
