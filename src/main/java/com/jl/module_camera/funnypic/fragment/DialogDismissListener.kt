/*
 * Closes the given DialogView on click, after reporting the tap through
 * DataReporter.reportAgreementDialog.
 */
package com.jl.module_camera.funnypic.fragment

import android.view.View

import com.cm.messing.funnypic.widget.DialogView

import datareport.DataReporter

class DialogDismissListener(private val dialog: DialogView) : View.OnClickListener {

    override fun onClick(p0: View?) {
        DataReporter.reportAgreementDialog("c","2")
        dialog.dismiss()
    }
}
