/*
 * Shows the clothing-change tips layout in a dialog that ignores outside touches. A tap on its
 * button records a tracking event, dismisses the dialog and then calls the optional listener.
 */
package com.cm.messing.funnypic.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.cm.messing.R
import com.cm.messing.tools.ActionTracker

class ChangeClothingDialog : Dialog {
    private var tipsDialogInterface: TipsDialogInterface? = null
    private var tipsButton: Button? = null

    fun setTipsDialogInterfaceIfNull(tipsDialogInterface: TipsDialogInterface) {
        // Keeps only the first listener; later calls do nothing.
        if (this.tipsDialogInterface == null) {
            this.tipsDialogInterface = tipsDialogInterface
        }
    }

    constructor(context: Context) : super(context)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_change_clothing)
        setCanceledOnTouchOutside(false)
        tipsButton = findViewById<Button>(R.id.dialog_change_clothing_tips_btn)
        tipsButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Tracking runs first, so the tap is counted even when there is no listener; with
                // a null listener the tap only dismisses.
                ActionTracker.reportChangeClothingTipsClick()
                dismiss()
                if (tipsDialogInterface != null) {
                    tipsDialogInterface!!.onTipsClicked()
                }
            }
        })
    }

    interface TipsDialogInterface {
        fun onTipsClicked()
    }
}
