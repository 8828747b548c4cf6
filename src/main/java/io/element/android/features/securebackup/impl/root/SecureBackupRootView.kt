/*
 * Renders the encryption settings screen from a SecureBackupRootState and turns taps into caller
 * callbacks or into events sent through the state's eventSink. SecureBackupRootView shows a
 * spinner until the backup state is known. After that it shows four rows whose click targets
 * depend on the backup state, the server-backup check and whether key storage is enabled. The same
 * state drives an async-action error view and a key-storage-disabled error dialog, and both are
 * dismissed by sending DismissDialog. SecureBackupRowsSection offers a smaller row set that sends
 * every tap to one reset callback, or asks for the disabled error. LoadingView and Badge are small
 * shared visuals.
 */
package io.element.android.features.securebackup.impl.root

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.progressSemantics
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.SnackbarHost
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.designsystem.components.async.AsyncActionView
import io.element.android.libraries.designsystem.components.dialogs.ErrorDialog
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatListPage
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing
import io.element.android.libraries.designsystem.teamchat.TeamChatSection
import io.element.android.libraries.designsystem.teamchat.TeamChatTileColor
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.utils.snackbar.rememberSnackbarHostState
import io.element.android.libraries.matrix.api.encryption.BackupState

/**
 * Encryption screen: key backup and recovery key actions (`TeamChatListPage` + grouped rows).
 */
@Composable
fun SecureBackupRootView(
    state: SecureBackupRootState,
    onBackClick: () -> Unit,
    onResetKey: () -> Unit,
    onChangeRecoveryKey: () -> Unit,
    onSetUpRecoveryKey: () -> Unit,
    onEnterRecoveryKey: () -> Unit,
    onExportKeys: () -> Unit,
    modifier: Modifier,
    onDisableClick: () -> Unit = {},
) {
    // The host state is built from the state's snackbar message and is shown through the page's
    // SnackbarHost below.
    val snackbarHostState = rememberSnackbarHostState(snackbarMessage = state.snackbarMessage)
    val backupState = state.backupState
    // Read once per composition, so the click targets of the second and third rows are fixed until
    // the next recomposition. The first row's lambda, by contrast, reads state.backupState only
    // when it is tapped.
    val keyStorageEnabled = state.isKeyStorageEnabled()

    TeamChatListPage(
        title = stringResource(R.string.common_encryption),
        onBackClick = onBackClick,
        snackbarHost = { SnackbarHost(snackbarHostState) },
        modifier = modifier,
        hero = { Badge() },
    ) {
        // Only UNKNOWN gives the bare loading indicator. Every other state shows all four rows.
        when (backupState) {
            BackupState.UNKNOWN -> LoadingView()
            else -> {
                TeamChatGroupedRow(
                    title = stringResource(R.string.teamchat_backup_get_key),
                    description = stringResource(R.string.teamchat_backup_get_key_text),
                    icon = ImageVector.vectorResource(R.drawable.ic_compound_key_solid),
                    tileColor = TeamChatTileColor.Green,
                    trailing = TeamChatRowTrailing.Custom { Badge() },
                    onClick = {
                        when (state.backupState) {
                            // Worked cases: Success(true) opens recovery key entry, Success(false)
                            // sends EnableKeyStorage, and Failure sends RetryKeyBackupState.
                            // Loading and Uninitialized ignore the tap, so repeated taps do
                            // nothing until the check settles.
                            BackupState.ENABLED -> {
                                // The server check decides between entering the key, enabling storage or retrying.
                                when (val doesBackupExistOnServer = state.doesBackupExistOnServer) {
                                    is AsyncData.Success -> {
                                        if (doesBackupExistOnServer.data) {
                                            onEnterRecoveryKey()
                                        } else {
                                            state.eventSink(SecureBackupRootEvent.EnableKeyStorage)
                                        }
                                    }
                                    is AsyncData.Failure -> state.eventSink(SecureBackupRootEvent.RetryKeyBackupState)
                                    is AsyncData.Loading, AsyncData.Uninitialized -> Unit
                                }
                            }
                            // These states go straight to recovery key entry without looking at
                            // the server check.
                            BackupState.DOWNLOADING, BackupState.CREATING, BackupState.RESUMING,
                            BackupState.ENABLING, BackupState.WEDGED -> onEnterRecoveryKey()
                            // A tap does nothing while the state is unknown or waiting, or storage is
                            // being disabled.
                            BackupState.UNKNOWN, BackupState.WAITING_FOR_SYNC, BackupState.DISABLING -> Unit
                        }
                    },
                )
                // With key storage enabled this row opens recovery key setup; otherwise it falls
                // back to exporting keys.
                TeamChatGroupedRow(
                    title = stringResource(R.string.teamchat_recovery_key_new),
                    description = stringResource(R.string.teamchat_recovery_key_new_confirm_text),
                    icon = ImageVector.vectorResource(R.drawable.ic_compound_key_solid),
                    tileColor = TeamChatTileColor.Green,
                    trailing = TeamChatRowTrailing.Chevron,
                    onClick = if (keyStorageEnabled) onSetUpRecoveryKey else onExportKeys,
                )
                // With key storage enabled this row changes the recovery key; otherwise it also
                // falls back to exporting keys.
                TeamChatGroupedRow(
                    title = stringResource(R.string.teamchat_recovery_key_enter),
                    description = stringResource(R.string.teamchat_recovery_key_not_saved),
                    icon = ImageVector.vectorResource(R.drawable.ic_compound_key_solid),
                    tileColor = TeamChatTileColor.Orange,
                    trailing = TeamChatRowTrailing.Custom { Badge() },
                    onClick = if (keyStorageEnabled) onChangeRecoveryKey else onExportKeys,
                )
                // The key storage switch: with the backup on, a tap hands off to the caller's disable
                // screen; in any other state it turns key storage on here.
                val onToggle = {
                    if (state.backupState == BackupState.ENABLED) onDisableClick() else state.eventSink(SecureBackupRootEvent.EnableKeyStorage)
                }
                // The checked value depends on BackupState's declaration order through the ordinal
                // range 2..6, so reordering the enum changes which states show as on.
                // WAITING_FOR_SYNC counts as on only when the server check holds true; dataOrNull
                // is not true for loading or failure, which leaves the switch off. The switch
                // change and the row click both call onToggle, and the new checked value is
                // ignored.
                TeamChatGroupedRow(
                    title = stringResource(R.string.teamchat_backup_toggle_title),
                    description = stringResource(R.string.teamchat_backup_toggle_text),
                    icon = ImageVector.vectorResource(R.drawable.ic_compound_cloud_solid),
                    tileColor = TeamChatTileColor.Green,
                    trailing = TeamChatRowTrailing.Switch(checked = backupState.ordinal in 2..6 || backupState == BackupState.WAITING_FOR_SYNC && state.doesBackupExistOnServer.dataOrNull() == true, onCheckedChange = { onToggle() }),
                    onClick = onToggle,
                )
            }
        }
    }
    // The success and progress slots are empty, so only the error path has visible output here.
    // Dismissing that error sends DismissDialog.
    AsyncActionView(
        async = state.enableAction,
        onSuccess = {},
        onErrorDismiss = {
            state.eventSink(SecureBackupRootEvent.DismissDialog)
        },
        progressDialog = {},
    )
    // Submitting sends the same DismissDialog event that the async action error uses.
    if (state.displayKeyStorageDisabledError) {
        ErrorDialog(
            content = stringResource(R.string.teamchat_backup_off_error),
            onSubmit = {
                state.eventSink(SecureBackupRootEvent.DismissDialog)
            },
        )
    }
}

/**
 * Shows the same three key rows as the main screen, but every row follows one rule. When key
 * storage is enabled it calls onResetKey; otherwise it sends DisplayKeyStorageDisabledError. The
 * lint suppression allows the state object to be passed into this composable.
 */
@SuppressLint("ViewModelForwarding")
@Composable
fun SecureBackupRowsSection(
    state: SecureBackupRootState,
    onResetKey: () -> Unit,
    modifier: Modifier = Modifier,
) {
    TeamChatSection {
        // The modifier is applied to each row rather than to the section, so any padding or size
        // in it is repeated three times.
        TeamChatGroupedRow(
            modifier = modifier,
            title = stringResource(R.string.teamchat_backup_get_key),
            description = stringResource(R.string.teamchat_backup_get_key_text),
            icon = ImageVector.vectorResource(R.drawable.ic_compound_key_solid),
            tileColor = TeamChatTileColor.Green,
            trailing = TeamChatRowTrailing.Custom { Badge() },
            onClick = {
                if (state.isKeyStorageEnabled()) {
                    // isKeyStorageEnabled is evaluated at tap time against the state object held
                    // by this composition.
                    onResetKey()
                } else {
                    state.eventSink(SecureBackupRootEvent.DisplayKeyStorageDisabledError)
                }
            },
        )
        TeamChatGroupedRow(
            modifier = modifier,
            title = stringResource(R.string.teamchat_recovery_key_new),
            description = stringResource(R.string.teamchat_recovery_key_new_confirm_text),
            icon = ImageVector.vectorResource(R.drawable.ic_compound_key_solid),
            tileColor = TeamChatTileColor.Green,
            trailing = TeamChatRowTrailing.Chevron,
            onClick = {
                if (state.isKeyStorageEnabled()) {
                    onResetKey()
                } else {
                    state.eventSink(SecureBackupRootEvent.DisplayKeyStorageDisabledError)
                }
            },
        )
        TeamChatGroupedRow(
            modifier = modifier,
            title = stringResource(R.string.teamchat_recovery_key_enter),
            description = stringResource(R.string.teamchat_recovery_key_not_saved),
            icon = ImageVector.vectorResource(R.drawable.ic_compound_key_solid),
            tileColor = TeamChatTileColor.Orange,
            trailing = TeamChatRowTrailing.Custom { Badge() },
            onClick = {
                if (state.isKeyStorageEnabled()) {
                    onResetKey()
                } else {
                    state.eventSink(SecureBackupRootEvent.DisplayKeyStorageDisabledError)
                }
            },
        )
    }
}

@Composable
fun LoadingView() {
    // A fixed 24 dp indicator with a 2 dp stroke; progressSemantics exposes it to accessibility
    // services as a progress element.
    CircularProgressIndicator(
        modifier = Modifier
            .progressSemantics()
            .size(24.dp),
        strokeWidth = 2.dp,
    )
}

@Composable
fun Badge() {
    // Padding comes before size, so the box takes 14 dp of width: 10 dp of dot plus 4 dp of end
    // gap. The background is drawn only inside the 10 dp circle.
    Box(
        modifier = Modifier
            .padding(end = 4.dp)
            .size(10.dp)
            .background(
                color = ElementTheme.colors.textCriticalPrimary,
                shape = CircleShape,
            ),
    )
}
