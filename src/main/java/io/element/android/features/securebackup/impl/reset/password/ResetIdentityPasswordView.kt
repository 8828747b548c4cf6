/*
 * Renders the password step from ResetIdentityPasswordState and keeps the typed password and its
 * visibility locally. The presenter sees the password only when the confirm button sends Reset. A
 * Failure in resetAction marks the field and shows the error text, and the next keystroke sends
 * DismissError. A Success calls onBack once for each new action value.
 */
package io.element.android.features.securebackup.impl.reset.password

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.designsystem.teamchat.OutlinedPasswordTextField
import io.element.android.libraries.designsystem.teamchat.TeamChatButton
import io.element.android.libraries.designsystem.teamchat.TeamChatButtonStyle
import io.element.android.libraries.designsystem.teamchat.TeamChatListPage
import io.element.android.libraries.designsystem.theme.components.Text

/**
 * The password step: the reset runs with the typed password; typing again after a failure dismisses the error.
 * Once the reset went through, [onBack] leaves the step.
 */
@Composable
fun ResetIdentityPasswordView(
    state: ResetIdentityPasswordState,
    onBack: () -> Unit,
    modifier: Modifier?,
) {
    // rememberSaveable keeps the typed password across configuration changes, since the state does
    // not hold it.
    var password by rememberSaveable { mutableStateOf("") }
    // Plain remember, so the password goes back to hidden after a configuration change.
    var isPasswordVisible by remember { mutableStateOf(false) }
    // Keyed on the action, so onBack runs once when the action becomes Success, not on every
    // recomposition.
    LaunchedEffect(state.resetAction) {
        if (state.resetAction is AsyncAction.Success) onBack()
    }
    TeamChatListPage(
        title = stringResource(R.string.teamchat_reset_password_title),
        modifier = modifier ?: Modifier,
        onBackClick = onBack,
    ) {
        Text(
            text = stringResource(R.string.teamchat_reset_password_text),
            style = ElementTheme.typography.fontBodyMdRegular,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        )
        // After a failed reset, DismissError is sent before the new text is kept, so the error
        // clears on the first keystroke. The old text stays in the field to be edited.
        OutlinedPasswordTextField(
            value = password,
            onValueChange = {
                if (state.resetAction is AsyncAction.Failure) state.eventSink(ResetIdentityPasswordEvent.DismissError)
                password = it
            },
            placeholderText = stringResource(R.string.teamchat_reset_password_placeholder),
            isPasswordVisible = isPasswordVisible,
            onInvisibleClick = { isPasswordVisible = !isPasswordVisible },
            modifier = Modifier.padding(horizontal = 16.dp),
            dense = true,
            isInError = state.resetAction is AsyncAction.Failure,
        )
        // The error text shows only until the failure is dismissed.
        if (state.resetAction is AsyncAction.Failure) {
            Text(
                text = stringResource(R.string.teamchat_reset_password_failed),
                style = ElementTheme.typography.fontBodyMdRegular,
                color = ElementTheme.colors.textCriticalPrimary,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            )
        }
        // The button needs a non-empty password and no reset in progress. For example, password
        // "a" with an Uninitialized action enables it. An empty field, or any tap while the action
        // is Loading, sends nothing.
        TeamChatButton(
            text = stringResource(R.string.teamchat_reset_confirm),
            onClick = { state.eventSink(ResetIdentityPasswordEvent.Reset(password)) },
            style = TeamChatButtonStyle.Primary,
            enabled = password.isNotEmpty() && state.resetAction !is AsyncAction.Loading,
            loading = state.resetAction is AsyncAction.Loading,
            destructive = true,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        )
    }
}
