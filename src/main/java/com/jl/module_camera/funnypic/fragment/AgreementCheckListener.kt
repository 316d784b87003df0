/*
 * Reports each toggle of the agreement checkbox through DataReporter.reportUploadPage, sending "3"
 * when it becomes checked and "4" when cleared.
 */
package com.jl.module_camera.funnypic.fragment

import android.widget.CompoundButton

import datareport.DataReporter

object AgreementCheckListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(p0: CompoundButton?, isChecked: Boolean) {
        if (isChecked){
            DataReporter.reportUploadPage("c","3")
        }else{
            DataReporter.reportUploadPage("c","4")
        }
    }
}
