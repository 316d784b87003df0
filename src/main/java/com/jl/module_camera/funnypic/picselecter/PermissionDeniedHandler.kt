/*
 * Shows a two-button dialog on the given activity; its positive button opens the system
 * app-details screen for this package, where the permission can be granted, and the negative one
 * only closes the dialog.
 */
package com.jl.module_camera.funnypic.picselecter

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity

/** A refused storage permission: says why it is needed and offers the app's settings. */
object PermissionDeniedHandler {
    fun handleDenied(activity: FragmentActivity) {
        AlertDialog.Builder(activity)
            .setMessage("需要存储权限才能选择照片和视频，请在设置中打开")
            .setNegativeButton("取消", null)
            .setPositiveButton("去设置") { _, _ ->
                activity.startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
                )
            }
            .show()
    }
}
