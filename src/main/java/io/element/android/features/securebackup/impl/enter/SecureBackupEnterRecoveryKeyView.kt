/*
 * Draws the recovery key entry page as one text field and one confirm button, both reporting to
 * state.eventSink. A failed submit adds the field's error text, and a loading submit shows
 * progress on the button. The view keeps no state of its own, so everything it shows comes from
 * the state it is given.
 */
package io.element.android.features.securebackup.impl.enter

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.designsystem.teamchat.TeamChatListPage
import io.element.android.libraries.designsystem.teamchat.TeamChatPrimaryButton
import io.element.android.libraries.designsystem.teamchat.TeamChatTextField

@Composable
fun SecureBackupEnterRecoveryKeyView(
    state: SecureBackupEnterRecoveryKeyState,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    TeamChatListPage(
        title = stringResource(R.string.teamchat_recovery_key_enter),
        modifier = modifier,
        onBackClick = onBackClick,
    ) {
        // Each edit is sent as OnRecoveryKeyChange. If the last submit failed, ClearDialog is sent
        // first, so the error text goes away on the first keystroke after a refusal.
        TeamChatTextField(
            value = state.recoveryKey,
            onValueChange = {
                // A new key clears the refusal of the last one.
                if (state.submitAction is AsyncAction.Failure) state.eventSink(SecureBackupEnterRecoveryKeyEvent.ClearDialog)
                state.eventSink(SecureBackupEnterRecoveryKeyEvent.OnRecoveryKeyChange(it))
            },
            label = stringResource(R.string.teamchat_recovery_key_field),
            supportingText = if (state.submitAction is AsyncAction.Failure) stringResource(R.string.teamchat_recovery_key_wrong) else null,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        )
        // Enablement comes only from isSubmitEnabled, which is worked out outside this view.
        // Progress shows only while submitAction is Loading.
        TeamChatPrimaryButton(
            text = stringResource(R.string.teamchat_recovery_key_confirm),
            onClick = { state.eventSink(SecureBackupEnterRecoveryKeyEvent.Submit) },
            enabled = state.isSubmitEnabled,
            showProgress = state.submitAction is AsyncAction.Loading,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        )
    }
}
