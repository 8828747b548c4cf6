package io.element.android.features.securebackup.impl.reset.root

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.preferences.impl.labs.LabsViewLambda3
import io.element.android.libraries.designsystem.components.BigIcon
import io.element.android.libraries.designsystem.teamchat.TeamChatPrimaryButton
import io.element.android.libraries.designsystem.teamchat.TeamChatTextButton
import io.element.android.libraries.designsystem.theme.components.Text

/*
 * The reset root pages' parts (the first commit's R8-merged lambda classes that no file holds): the page icons, the
 * intro card and footer, the intro's buttons, the warning's confirm-word field and its buttons.
 */

/** The intro's icon, and the warning's in the critical colour. */
fun resetIdentityIcon(warning: Boolean): BigIcon.Style =
    BigIcon.Style.Default(if (warning) Icons.Filled.Warning else Icons.Filled.Lock, useCriticalTint = warning)

@Composable
fun ResetIdentityIntroCard(scope: ColumnScope) {
    Text(stringResource(R.string.teamchat_reset_card), style = ElementTheme.typography.fontBodyMdRegular, color = ElementTheme.colors.textPrimary)
}

@Composable
fun ResetIdentityIntroFooter() {
    Text(
        stringResource(R.string.teamchat_reset_footer),
        Modifier.fillMaxWidth(),
        color = ElementTheme.colors.textSecondary,
        textAlign = TextAlign.Center,
        style = ElementTheme.typography.fontBodyMdRegular,
    )
}

/** Continue goes to the warning; entering the recovery key is offered when the account has one. */
@Composable
fun ResetIdentityIntroButtons(state: ResetIdentityRootState, onEnterRecoveryKey: () -> Unit) {
    TeamChatPrimaryButton(stringResource(R.string.teamchat_reset_continue), { state.eventSink(`ResetIdentityRootEvent$Continue`.INSTANCE) }, Modifier.fillMaxWidth(), destructive = true)
    if (state.canEnterRecoveryKey) {
        TeamChatTextButton(stringResource(R.string.teamchat_reset_enter_recovery_key), onEnterRecoveryKey, Modifier.fillMaxWidth())
    }
}

@Composable
fun ResetIdentityConfirmWordField(state: ResetIdentityRootState, confirmWord: String) {
    OutlinedTextField(
        value = state.typedWord,
        onValueChange = LabsViewLambda3(27, state) as (String) -> Unit,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(stringResource(R.string.teamchat_reset_type_word, confirmWord)) },
        singleLine = true,
    )
}

/** The reset button waits for the countdown and the confirm word; cancel goes back to the intro. */
@Composable
fun ResetIdentityWarningButtons(state: ResetIdentityRootState, onContinue: () -> Unit, onCancelWarning: () -> Unit) {
    val label = stringResource(R.string.teamchat_reset_confirm)
    TeamChatPrimaryButton(
        if (state.secondsLeft > 0) "$label (${state.secondsLeft})" else label,
        onContinue,
        Modifier.fillMaxWidth(),
        enabled = state.isResetEnabled,
        destructive = true,
    )
    TeamChatTextButton(stringResource(R.string.teamchat_reset_cancel), onCancelWarning, Modifier.fillMaxWidth())
}
