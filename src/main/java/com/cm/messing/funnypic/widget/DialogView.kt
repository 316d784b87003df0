/*
 * Dialog that shows a given layout at a chosen gravity over a transparent window background,
 * ignoring outside touches.
 */
package com.cm.messing.funnypic.widget

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import com.cm.messing.R

class DialogView constructor(
    context: Context,
    layout: Int,
    style: Int = android.R.style.Theme_Dialog,
    gravity: Int = Gravity.CENTER
) : Dialog(context) {
    init {
        setContentView(layout)
        setCanceledOnTouchOutside(false)
        // The transparent window lets the layout's own background define the dialog's visible
        // shape.
        this.window!!.setBackgroundDrawableResource(R.color.transparent)
        this.window!!.setGravity(gravity)
    }
}
