/*
 * Keeps at most one non-cancelable spinner dialog. show dismisses any previous one first, and
 * dismiss does nothing when none is showing.
 */
package com.jl.module_camera.utils

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/** One loading spinner at a time. */
object LoadingDialogUtils {
    private var dialog: Dialog? = null

    fun show(context: Context) {
        dismiss()
        dialog = Dialog(context).apply {
            setContentView(ProgressBar(context))
            setCancelable(false)
            show()
        }
    }

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }
}
