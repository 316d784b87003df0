/*
 * Holds one permission's name and display text, plus grant and deny callbacks defaulting to
 * no-ops.
 */
package com.star.sdk

data class PermissionEntity(
    val name: String, val title: String, val description: String, val onGranted: () -> Unit = {},
    val onDenied: () -> Unit = {}
)
