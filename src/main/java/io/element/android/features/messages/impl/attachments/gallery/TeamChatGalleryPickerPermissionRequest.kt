/*
 * Packages the permission request as a plain () -> Unit, so it can be passed wherever a
 * no-argument callback is expected, holding its four arguments until it is invoked.
 */
package io.element.android.features.messages.impl.attachments.gallery

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * Requests the gallery media permission through [teamChatGalleryPickerRequestPermissions] when invoked.
 */
class TeamChatGalleryPickerPermissionRequest(
    private val permissionLauncher: ManagedActivityResultLauncher<*, *>,
    private val sdkInt: Int,
    private val permissionState: MutableState<TeamChatGalleryPermissionState>,
    private val reloads: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        // Every invocation passes the same launcher and state holder instances, so repeated calls
        // share one launcher and one set of state.
        teamChatGalleryPickerRequestPermissions(permissionLauncher, sdkInt, permissionState, reloads)
    }
}
