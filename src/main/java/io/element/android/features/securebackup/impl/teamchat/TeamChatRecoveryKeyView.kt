/*
 * Lays out the recovery key page from TeamChatRecoveryKeyState. The status picks the subtitle and
 * the main button, a secondary button offers a new key, and two dialogs may sit over the page: one
 * confirms a new key and one reports a failed createKeyAction. Most taps go to state.eventSink.
 * Entering a key and resetting the identity go to the caller's lambdas instead.
 */
package io.element.android.features.securebackup.impl.teamchat

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import app.teamchat.android.R
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.designsystem.components.BigIcon
import io.element.android.libraries.designsystem.components.dialogs.ConfirmationDialog
import io.element.android.libraries.designsystem.components.dialogs.ErrorDialog
import io.element.android.libraries.designsystem.teamchat.TeamChatFlowPage
import io.element.android.libraries.designsystem.teamchat.TeamChatPrimaryButton
import io.element.android.libraries.designsystem.teamchat.TeamChatSecondaryButton
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.Text

/** The recovery key page: one action per [TeamChatRecoveryKeyStatus], the key itself once revealed. */
@Composable
fun TeamChatRecoveryKeyView(
    state: TeamChatRecoveryKeyState,
    onEnterRecoveryKey: () -> Unit,
    onResetIdentity: () -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier,
    onResetIdentityOpened: () -> Unit,
) {
    // The presenter asks for the identity reset; the screen opens it once.
    LaunchedEffect(state.showResetIdentity) {
        // The effect is keyed on the flag, so it runs on first composition and on each change.
        // onResetIdentityOpened is therefore called once per switch to true, not on every
        // recomposition.
        if (state.showResetIdentity) onResetIdentityOpened()
    }
    val status = state.status
    TeamChatFlowPage(
        title = stringResource(R.string.teamchat_recovery_key_title),
        modifier = modifier,
        subtitle = when (status) {
            TeamChatRecoveryKeyStatus.NotVerified -> stringResource(R.string.teamchat_recovery_key_not_verified)
            TeamChatRecoveryKeyStatus.BackupOff -> stringResource(R.string.teamchat_backup_off_error)
            is TeamChatRecoveryKeyStatus.NotOnThisPhone -> stringResource(R.string.teamchat_recovery_key_not_saved)
            is TeamChatRecoveryKeyStatus.Ready -> stringResource(R.string.teamchat_recovery_key_ready)
            // No subtitle while loading or when the key must be entered here.
            TeamChatRecoveryKeyStatus.MustEnterKey, TeamChatRecoveryKeyStatus.Loading -> null
        },
        icon = BigIcon.Style.Default(imageVector = ImageVector.vectorResource(R.drawable.ic_compound_key_solid)),
        onBackClick = onBackClick,
        buttons = {
            val loading = state.createKeyAction == AsyncAction.Loading
            when (status) {
                // Loading shows only the spinner, because the new-key button below also leaves
                // Loading out.
                TeamChatRecoveryKeyStatus.Loading -> CircularProgressIndicator()
                // When not verified, the identity reset handled by the caller is the only action
                // offered.
                TeamChatRecoveryKeyStatus.NotVerified -> Action(R.string.teamchat_recovery_key_reset_identity, onResetIdentity)
                // This button shares the loading flag of createKeyAction, so it shows progress
                // while that action is Loading.
                TeamChatRecoveryKeyStatus.BackupOff -> TeamChatPrimaryButton(
                    text = stringResource(R.string.teamchat_backup_turn_on),
                    onClick = { state.eventSink(`TeamChatRecoveryKeyEvent$TurnOnBackup`.INSTANCE) },
                    modifier = Modifier.fillMaxWidth(),
                    showProgress = loading,
                )
                is TeamChatRecoveryKeyStatus.Ready -> if (state.isKeyRevealed) {
                    // Once revealed, the main button copies the key instead of revealing it.
                    Action(R.string.teamchat_recovery_key_copy) { state.eventSink(`TeamChatRecoveryKeyEvent$CopyKey`.INSTANCE) }
                } else {
                    Action(R.string.teamchat_recovery_key_reveal) { state.eventSink(`TeamChatRecoveryKeyEvent$RevealKey`.INSTANCE) }
                }
                is TeamChatRecoveryKeyStatus.NotOnThisPhone, TeamChatRecoveryKeyStatus.MustEnterKey ->
                    Action(R.string.teamchat_recovery_key_enter, onEnterRecoveryKey)
            }
            if (state.canCreateNewKey && status != TeamChatRecoveryKeyStatus.Loading && status != TeamChatRecoveryKeyStatus.BackupOff) {
                // This button appears only with canCreateNewKey and for any status but Loading and
                // BackupOff. For example, Ready with canCreateNewKey false shows only reveal or
                // copy.
                TeamChatSecondaryButton(
                    text = stringResource(R.string.teamchat_recovery_key_new),
                    onClick = { state.eventSink(`TeamChatRecoveryKeyEvent$CreateNewKey`.INSTANCE) },
                    modifier = Modifier.fillMaxWidth(),
                    loading = loading,
                )
            }
        },
    ) {
        // The key text is drawn only for Ready after a reveal. Otherwise the body stays empty.
        if (status is TeamChatRecoveryKeyStatus.Ready && state.isKeyRevealed) Text(status.key)
    }
    if (state.showCreateConfirmation) {
        // Both submit and dismiss go to the presenter. showCreateConfirmation changes only when
        // the presenter updates the state.
        ConfirmationDialog(
            content = stringResource(R.string.teamchat_recovery_key_new_confirm_text),
            title = stringResource(R.string.teamchat_recovery_key_new),
            onSubmitClick = { state.eventSink(`TeamChatRecoveryKeyEvent$ConfirmCreateNewKey`.INSTANCE) },
            onDismiss = { state.eventSink(`TeamChatRecoveryKeyEvent$DismissDialog`.INSTANCE) },
        )
    }
    val action = state.createKeyAction
    // A failed createKeyAction shows its exception's message, or an empty text when the message is
    // null. Dismissing sends the same DismissDialog event as the confirmation does.
    if (action is AsyncAction.Failure) {
        ErrorDialog(
            content = action.error.message.orEmpty(),
            onSubmit = { state.eventSink(`TeamChatRecoveryKeyEvent$DismissDialog`.INSTANCE) },
        )
    }
}

/**
 * Full-width primary button from a string resource id, used by every status with a single action.
 */
@Composable
private fun Action(text: Int, onClick: () -> Unit) {
    TeamChatPrimaryButton(text = stringResource(text), onClick = onClick, modifier = Modifier.fillMaxWidth())
}
