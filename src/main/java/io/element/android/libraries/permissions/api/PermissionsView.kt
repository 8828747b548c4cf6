/*
 * Draws the settings dialog from a PermissionsState and sends the user's choice back through its
 * eventSink; the presenter decides when the dialog shows.
 */
package io.element.android.libraries.permissions.api

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import io.element.android.libraries.designsystem.components.dialogs.ConfirmationDialog

/** The dialog that tells a denied permission can be granted in the system settings. */
@Composable
fun PermissionsView(state: PermissionsState) {
    // Nothing is drawn while showDialog is false. Both buttons send events that make the presenter
    // clear that flag.
    if (!state.showDialog) return
    ConfirmationDialog(
        content = stringResource(R.string.teamchat_permission_denied),
        submitText = stringResource(R.string.teamchat_permission_open_settings),
        onSubmitClick = { state.eventSink(PermissionsEvent.OpenSystemSettingAndCloseDialog) },
        onDismiss = { state.eventSink(PermissionsEvent.CloseDialog) },
    )
}
