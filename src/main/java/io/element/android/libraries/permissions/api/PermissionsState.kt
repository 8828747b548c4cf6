package io.element.android.libraries.permissions.api

/**
 * A runtime permission: whether the app holds it, whether it was asked before or denied, and
 * whether the dialog that leads to the system settings (where a denied permission is granted) shows.
 */
data class PermissionsState(
    val permission: String,
    val permissionGranted: Boolean,
    val permissionAlreadyAsked: Boolean,
    val permissionAlreadyDenied: Boolean,
    val showDialog: Boolean,
    val eventSink: (PermissionsEvent) -> Unit,
)
