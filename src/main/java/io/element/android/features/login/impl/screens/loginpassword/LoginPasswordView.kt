/*
 * Draws the password sign-in page from LoginPasswordState: two text fields that send each change
 * back as events, a Continue button in the footer, and an error dialog while the last attempt has
 * failed. The view keeps no state of its own; the presenter owns the text, the button's enabled
 * flag and the attempt.
 */
package io.element.android.features.login.impl.screens.loginpassword

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.designsystem.components.dialogs.ErrorDialog
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroHeader
import io.element.android.libraries.designsystem.teamchat.TeamChatPage
import io.element.android.libraries.designsystem.teamchat.TeamChatTextField
import io.element.android.libraries.designsystem.theme.components.Button

@Composable
fun LoginPasswordView(
    state: LoginPasswordState,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Shared by the button and both fields, so they line up at the same width and side inset.
    val fieldModifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp)
    // The button's spinner shows while the attempt is Loading, which is also when submitEnabled is
    // false.
    TeamChatPage(
        modifier = modifier,
        onBack = onBackClick,
        footer = {
            Button(
                text = stringResource(R.string.teamchat_login_continue),
                onClick = { state.eventSink(LoginPasswordEvent.Submit) },
                enabled = state.submitEnabled,
                showProgress = state.loginAction is AsyncAction.Loading,
                modifier = fieldModifier,
            )
        },
    ) {
        TeamChatHeroHeader(
            title = stringResource(R.string.teamchat_login_password_title),
            subtitle = stringResource(R.string.teamchat_login_password_subtitle, state.accountProvider),
        )
        Spacer(Modifier.height(24.dp))
        TeamChatTextField(
            value = state.formState.login,
            onValueChange = { state.eventSink(LoginPasswordEvent.SetLogin(it)) },
            label = stringResource(R.string.teamchat_login_username_label),
            singleLine = true,
            modifier = fieldModifier,
        )
        Spacer(Modifier.height(16.dp))
        // The password is masked on screen and asks for a password keyboard, while the typed text
        // still goes to the presenter unchanged.
        TeamChatTextField(
            value = state.formState.password,
            onValueChange = { state.eventSink(LoginPasswordEvent.SetPassword(it)) },
            label = stringResource(R.string.teamchat_login_password_label),
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            modifier = fieldModifier,
        )
    }
    // The dialog stays up for as long as the attempt is a Failure. Its submit sends ClearError,
    // which sets the attempt back to Uninitialized and so removes the dialog.
    val failure = state.loginAction as? AsyncAction.Failure
    // Only the text before the first colon is compared. "M_FORBIDDEN: Invalid password" picks the
    // credentials string, while a null message becomes "" and, like any other unknown code, picks
    // the network string.
    if (failure != null) {
        // The server's answer starts with its error code; each code the server answers is told by its own string.
        ErrorDialog(
            content = stringResource(
                when (failure.error.message.orEmpty().substringBefore(':')) {
                    "M_FORBIDDEN" -> R.string.teamchat_login_error_credentials
                    "M_USER_DEACTIVATED" -> R.string.teamchat_login_error_deactivated
                    "M_USER_LOCKED" -> R.string.teamchat_login_error_locked
                    else -> R.string.teamchat_login_error_network
                }
            ),
            onSubmit = { state.eventSink(LoginPasswordEvent.ClearError) },
        )
    }
}
