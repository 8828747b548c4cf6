package io.element.android.libraries.permissions.api

sealed interface PermissionsEvent {
    /** Asks the system for the permission, or, once it was denied, shows the dialog to the settings. */
    data object RequestPermissions : PermissionsEvent

    data object CloseDialog : PermissionsEvent

    data object OpenSystemSettingAndCloseDialog : PermissionsEvent
}
