/*
 * Requests runtime permissions one at a time from a fragment with no view of its own.
 * checkPermissions keeps only the entries not yet granted, shows the loading dialog and asks for
 * the first one. Each result runs that entry's onGranted or onDenied, advances currentIndex and
 * asks for the next. When the list is used up, or is empty from the start, the dialog is
 * dismissed, the callback runs and the activity's back stack is popped.
 */
package com.star.sdk.utils.permission

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import sdk.core.internal.control.PushController
import sdk.core.internal.util.Analytics
import sdk.core.internal.util.dialog.LoadingDialog
import sdk.core.internal.report.EventReporter
import com.textguard.core.codec.StringDecoder
import com.star.sdk.PermissionEntity
import com.star.sdk.component.StarBApplication

class ZmPermissionsFragment : Fragment() {

    /**
     * Index into pendingPermissions, and also the request code of the request in flight.
     */
    private var currentIndex = 0
    private var pendingPermissions = ArrayList<PermissionEntity>()
    private var callback: () -> Unit = {}
    private var requestType = LAUNCH_REQUEST

    companion object {
        /**
         * Fixed once when the companion is initialized: 300000 ms (5 minutes) with push enabled,
         * otherwise 7200000 ms (2 hours).
         */
        private var permissionTimeout =
            if (PushController.isPushEnabled()) 300000L else 7200000L
        fun getTimeout(): Long {
            return permissionTimeout
        }

        const val LAUNCH_REQUEST = 1
    }

    /**
     * Resets the index and list, so a call made while a sequence is running replaces it, and later
     * results are matched against the new index.
     */
    fun checkPermissions(type: Int,permissions: List<PermissionEntity>, callback: () -> Unit) {
        requestType=type
        this.callback = callback
        pendingPermissions.clear()
        currentIndex = 0
        permissions.forEach {
            // Checked against the application context rather than this fragment's own context.
            if (ContextCompat.checkSelfPermission(
                    StarBApplication.appContext, it.name
                )
                != PackageManager.PERMISSION_GRANTED
            ) {
                Analytics.log(StringDecoder.decode("", "") + it)
                pendingPermissions.add(it)
            } else {
                Analytics.log(StringDecoder.decode("", "") + it)
            }
        }
        // With nothing to ask for, the callback runs at once and no dialog is shown.
        if (pendingPermissions.isEmpty()) {
            Analytics.log(StringDecoder.decode("", ""))
            finishRequest()
        } else {
            // The dialog is skipped when the fragment has no context, but requestNext still runs.
            context?.let { LoadingDialog.show(it) }
            requestNext()
        }
    }

    private fun finishRequest() {
        LoadingDialog.currentDialog()?.dismiss()
        callback()
        activity?.supportFragmentManager?.popBackStack()
    }

    private fun requestNext() {
        // With two pending entries, the second result leaves currentIndex at 2 and the sequence
        // finishes.
        if (currentIndex < pendingPermissions.size) {
            LoadingDialog.titleView()?.text =
                pendingPermissions[currentIndex].title
            LoadingDialog.messageView()?.text =
                pendingPermissions[currentIndex].description
            EventReporter.track(StringDecoder.decode("", ""), StringDecoder.decode("", ""), getPermissionKind().toString(),
                requestType.toString()
            )
            // The index is also the request code, so onRequestPermissionsResult can tell which
            // entry answered.
            requestPermissions(arrayOf(pendingPermissions[currentIndex].name), currentIndex)
        } else {
            finishRequest()
        }
    }

    /**
     * Two specific permission names map to 1 and 3 and all others to 2; it reads currentIndex, so
     * callers use it before the index advances.
     */
    private fun getPermissionKind(): Int {
        when (pendingPermissions[currentIndex].name) {
            StringDecoder.decode("", "") -> {
                return 1
            }
            StringDecoder.decode("", "") -> {
                return 3
            }
            else -> {
                return 2
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results whose code is not the current index are ignored and do not advance the sequence.
        if (requestCode == currentIndex) {
            // an interrupted request delivers empty results and counts as denied
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Analytics.log(StringDecoder.decode("", "") + getPermissionKind() + StringDecoder.decode("", "") + (requestType == LAUNCH_REQUEST).toString())
                EventReporter.track(
                    StringDecoder.decode("", ""), StringDecoder.decode("", ""),
                    getPermissionKind().toString(),
                    requestType.toString()
                )
                pendingPermissions[currentIndex].onGranted()
                // Granting one specific permission also refreshes PushController.
                if (permissions[0] == StringDecoder.decode("", "")) {
                    PushController.refresh()
                }
            } else {
                Analytics.log(StringDecoder.decode("", "") + getPermissionKind() + StringDecoder.decode("", "") + (requestType == LAUNCH_REQUEST).toString())
                EventReporter.track(
                    StringDecoder.decode("", ""), StringDecoder.decode("", ""),
                    getPermissionKind().toString(),
                    requestType.toString()
                )
                pendingPermissions[currentIndex].onDenied()
            }
            // Advanced only after the kind was reported and the entry's callback ran, since both
            // read the current index.
            currentIndex++

            requestNext()
        }
    }
}
