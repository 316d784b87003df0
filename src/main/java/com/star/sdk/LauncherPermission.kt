/*
 * Forwards permission requests to FlowRunner, hosted by either a Fragment or a FragmentActivity,
 * with an optional action defaulting to a no-op.
 */
package com.star.sdk

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import permission.internal.core.flow.FlowRunner

object LauncherPermission {
    fun requestPermissions(
        fragment: Fragment, list: List<PermissionEntity>,
        action: () -> Unit = {}
    ) {
        FlowRunner.request(fragment, list, action)
    }

    fun requestPermissions(
        activity: FragmentActivity, list: List<PermissionEntity>,
        action: () -> Unit = {
        }
    ) {
        FlowRunner.request(activity, list, action)
    }


    /**
     * Takes no host; the varargs are copied into a List first.
     */
    fun requestAllPermissions(vararg entitys: PermissionEntity) {
        FlowRunner.requestAll(entitys.toList())
    }

}
