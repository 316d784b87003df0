/*
 * Creates DialogView instances, centred or at a given gravity, and shows or dismisses them only
 * when that changes their state, so repeated calls do nothing extra.
 */
package com.cm.messing.funnypic.widget

import android.content.Context

object DialogViewHelper {
    fun create(context: Context, layout: Int): DialogView {
        return DialogView(context, layout)
    }

    fun createDialogWithGravity(context: Context, layout: Int, gravity: Int): DialogView {
        return DialogView(context, layout, gravity = gravity)
    }

    fun dismissDialog(view: DialogView) {
        if (view.isShowing) {
            view.dismiss()
        }
    }

    fun showDialog(view: DialogView) {
        if (!view.isShowing) {
            view.show()
        }
    }
}
