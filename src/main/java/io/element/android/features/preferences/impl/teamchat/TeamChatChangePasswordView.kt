package io.element.android.features.preferences.impl.teamchat

import io.element.android.features.login.impl.screens.teamchatsignup.SignUpPasswordMeter
import io.element.android.libraries.teamchat.TeamChatPasswordStrength
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.designsystem.components.dialogs.ErrorDialog
import io.element.android.libraries.designsystem.teamchat.TeamChatListPage
import io.element.android.libraries.designsystem.teamchat.TeamChatPrimaryButton
import io.element.android.libraries.designsystem.teamchat.TeamChatTextField
import io.element.android.libraries.designsystem.theme.components.TextFieldValidity

/**
 * The change-password screen: current, new and repeated password with their errors, and the
 * button that submits; a successful change calls [onDone].
 */
@Composable
fun TeamChatChangePasswordView(
    state: TeamChatChangePasswordState,
    onDone: () -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier,
) {
    val focusManager = LocalFocusManager.current
    if (state.changeAction is AsyncAction.Success) {
        LaunchedEffect(Unit) { onDone() }
    }
    TeamChatListPage(
        title = stringResource(R.string.teamchat_settings_change_password),
        modifier = modifier,
        onBackClick = onBackClick,
        scrollable = true,
    ) {
        PasswordField(state.currentPassword, stringResource(R.string.teamchat_change_password_current), !state.isWorking) {
            state.eventSink(`TeamChatChangePasswordEvent$SetCurrentPassword`(it))
        }
        Spacer(Modifier.height(20.dp))
        val newPasswordError = when {
            state.isNewPasswordTooShort -> stringResource(R.string.teamchat_change_password_error_too_short, 10)
            state.isSameAsCurrent -> stringResource(R.string.teamchat_change_password_error_same)
            else -> null
        }
        PasswordField(state.newPassword, stringResource(R.string.teamchat_change_password_new), !state.isWorking, newPasswordError) {
            state.eventSink(`TeamChatChangePasswordEvent$SetNewPassword`(it))
        }
        state.newPasswordStrength?.let {
            Spacer(Modifier.height(8.dp))
            ChangePasswordMeter(it)
        }
        Spacer(Modifier.height(20.dp))
        val confirmationError = stringResource(R.string.teamchat_change_password_error_different).takeIf { state.isConfirmationDifferent }
        PasswordField(
            value = state.confirmation,
            label = stringResource(R.string.teamchat_change_password_confirm),
            enabled = !state.isWorking,
            error = confirmationError,
            onDone = {
                // The keyboard action bypasses the button's enabled state, so canSubmit is checked here.
                focusManager.clearFocus(true)
                if (state.canSubmit) state.eventSink(`TeamChatChangePasswordEvent$Submit`.INSTANCE)
            },
        ) {
            state.eventSink(`TeamChatChangePasswordEvent$SetConfirmation`(it))
        }
        Spacer(Modifier.height(20.dp))
        TeamChatPrimaryButton(
            text = stringResource(R.string.teamchat_settings_change_password),
            onClick = {
                focusManager.clearFocus(true)
                state.eventSink(`TeamChatChangePasswordEvent$Submit`.INSTANCE)
            },
            enabled = state.canSubmit,
            showProgress = state.isWorking,
        )
    }
    if (state.changeAction is AsyncAction.Failure) {
        ErrorDialog(
            content = stringResource(R.string.error_unknown),
            onSubmit = { state.eventSink(`TeamChatChangePasswordEvent$ClearError`.INSTANCE) },
        )
    }
}

@Composable
private fun PasswordField(
    value: String,
    label: String,
    enabled: Boolean,
    error: String? = null,
    onDone: (() -> Unit)? = null,
    onValueChange: (String) -> Unit,
) {
    TeamChatTextField(
        value = value,
        onValueChange = onValueChange,
        label = label,
        supportingText = error,
        validity = if (error != null) TextFieldValidity.Invalid else TextFieldValidity.None,
        enabled = enabled,
        singleLine = true,
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Password,
            imeAction = if (onDone != null) ImeAction.Done else ImeAction.Next,
        ),
        keyboardActions = KeyboardActions(onDone = { onDone?.invoke() }),
        visualTransformation = PasswordVisualTransformation(),
    )
}

/** The new password's strength under its field, as the sign-up screen shows it. */
@Composable
fun ChangePasswordMeter(result: TeamChatPasswordStrength.Result) {
    SignUpPasswordMeter(result)
}
