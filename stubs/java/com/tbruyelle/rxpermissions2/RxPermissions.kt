// Stand-in for RxPermissions (no registry here serves it): the pages only create it.
package com.tbruyelle.rxpermissions2

import androidx.fragment.app.FragmentActivity

/**
 * Unlike RxPermissions, this has no request or isGranted methods.
 */
class RxPermissions(val activity: FragmentActivity)
