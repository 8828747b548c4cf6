/*
 * Draws the turn-off-backup page: a warning that names the app, a failure text when the last
 * attempt failed, and a destructive turn-off button. All input goes through the state's event
 * sink. The caller's onSuccess runs once the state reports that turning off succeeded.
 */
package io.element.android.features.securebackup.impl.disable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.designsystem.teamchat.TeamChatButton
import io.element.android.libraries.designsystem.teamchat.TeamChatButtonStyle
import io.element.android.libraries.designsystem.teamchat.TeamChatListPage
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.matrix.api.encryption.BackupState

@Composable
fun SecureBackupDisableView(
    state: SecureBackupDisableState,
    onSuccess: () -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Keyed on the action, so the check runs when the action changes rather than on every
    // recomposition, and a Success calls onSuccess once.
    LaunchedEffect(state.disableAction) {
        if (state.disableAction is AsyncAction.Success) onSuccess()
    }
    TeamChatListPage(
        title = stringResource(R.string.teamchat_backup_turn_off),
        modifier = modifier,
        onBackClick = onBackClick,
    ) {
        Text(
            text = stringResource(R.string.teamchat_backup_turn_off_warning, state.appName),
            style = ElementTheme.typography.fontBodyMdRegular,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        )
        // Stays visible as long as the failed action stays in the state; a DismissDialogs event
        // would set it back to Uninitialized.
        if (state.disableAction is AsyncAction.Failure) {
            Text(
                text = stringResource(R.string.teamchat_backup_turn_off_failed),
                style = ElementTheme.typography.fontBodyMdRegular,
                color = ElementTheme.colors.textCriticalPrimary,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            )
        }
        Buttons(state)
    }
}

/** Turning off is offered while the backup is on; it shows its progress until the server has answered. */
@Composable
fun ColumnScope.Buttons(state: SecureBackupDisableState) {
    // Enabled only while the backup state is ENABLED, so any other state leaves it disabled; its
    // spinner shows while the action is Loading.
    TeamChatButton(
        text = stringResource(R.string.teamchat_backup_turn_off),
        onClick = { state.eventSink(SecureBackupDisableEvent.DisableBackup) },
        style = TeamChatButtonStyle.Primary,
        enabled = state.backupState == BackupState.ENABLED,
        loading = state.disableAction is AsyncAction.Loading,
        destructive = true,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
    )
}
