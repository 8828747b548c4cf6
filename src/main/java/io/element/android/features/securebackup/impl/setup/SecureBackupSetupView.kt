/*
 * Lays out the setup page from createAction. The title follows whether the key is being changed.
 * The subtitle reports the result on Success or Failure; before that it shows the change warning,
 * or nothing on a first setup. Before Success one primary button sends CreateRecoveryKey and shows
 * progress while Loading. After Success the key replaces it, with share and done buttons.
 */
package io.element.android.features.securebackup.impl.setup

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import app.teamchat.android.R
import io.element.android.features.securebackup.impl.setup.views.RecoveryKeyWithCopy
import io.element.android.features.space.impl.root.SpaceViewKtExternalSyntheticLambda0
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.designsystem.components.BigIcon
import io.element.android.libraries.designsystem.teamchat.TeamChatFlowPage
import io.element.android.libraries.designsystem.teamchat.TeamChatPrimaryButton
import io.element.android.libraries.designsystem.teamchat.TeamChatSecondaryButton

/** The recovery key's making: a button makes it, then the key shows (with its copy and share buttons) until [onDone]; a failure is told and may be tried again. */
@Composable
fun SecureBackupSetupView(
    state: SecureBackupSetupState,
    onDone: () -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val action = state.createAction
    // Once a key exists, onBackClick is replaced by null, so the page passes no back handler and
    // done is left as the way on. Before that, for example in Loading or after a Failure, back
    // stays available.
    TeamChatFlowPage(
        title = stringResource(if (state.isChangeRecoveryKeyUserStory) R.string.teamchat_recovery_key_new else R.string.teamchat_recovery_key_setup_title),
        modifier = modifier,
        subtitle = when (action) {
            is AsyncAction.Success -> stringResource(R.string.teamchat_recovery_key_ready)
            is AsyncAction.Failure -> stringResource(R.string.teamchat_recovery_key_setup_failed)
            else -> if (state.isChangeRecoveryKeyUserStory) stringResource(R.string.teamchat_recovery_key_new_confirm_text) else null
        },
        icon = BigIcon.Style.Default(imageVector = ImageVector.vectorResource(R.drawable.ic_compound_key_solid)),
        onBackClick = onBackClick.takeIf { action !is AsyncAction.Success },
        buttons = {
            if (action is AsyncAction.Success) {
                // The key shared (to a password manager, say) counts as kept.
                TeamChatSecondaryButton(
                    text = stringResource(R.string.teamchat_recovery_key_share),
                    onClick = SpaceViewKtExternalSyntheticLambda0(LocalContext.current, stringResource(R.string.teamchat_recovery_key_title), state, 18) as () -> Unit,
                    modifier = Modifier.fillMaxWidth(),
                )
                // Done calls onDone directly and sends no event to the presenter.
                TeamChatPrimaryButton(text = stringResource(R.string.teamchat_recovery_key_done), onClick = onDone, modifier = Modifier.fillMaxWidth())
            } else {
                // The same button serves the first try and the retry after a Failure. The
                // presenter clears the error before it makes a key again.
                TeamChatPrimaryButton(
                    text = stringResource(R.string.teamchat_recovery_key_make),
                    onClick = { state.eventSink(SecureBackupSetupEvent.CreateRecoveryKey) },
                    modifier = Modifier.fillMaxWidth(),
                    showProgress = action is AsyncAction.Loading,
                )
            }
        },
    ) {
        // The key box appears only with a key and takes the full width (1f).
        if (action is AsyncAction.Success) RecoveryKeyWithCopy(action.data, 1f)
    }
}
