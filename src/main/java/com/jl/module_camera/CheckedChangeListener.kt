/*
 * Shared switch listener that reports every toggle as event "s_grt", sending "1" when checked and
 * "0" when not.
 */
package com.jl.module_camera

import android.widget.CompoundButton
import datareport.DataReporter

object CheckedChangeListener :CompoundButton.OnCheckedChangeListener{
    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        DataReporter.reportSwitch("s_grt", if (isChecked) "1" else "0")
    }
}
