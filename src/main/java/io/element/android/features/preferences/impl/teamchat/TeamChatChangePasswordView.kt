package io.element.android.features.preferences.impl.teamchat

import io.element.android.features.login.impl.screens.teamchatsignup.SignUpPasswordMeter
import io.element.android.features.ftue.impl.teamchat.`TeamChatPasswordChangeException$WrongCurrentPassword`
import io.element.android.libraries.teamchat.TeamChatPasswordStrength
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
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
import io.element.android.libraries.designsystem.teamchat.TeamChatTextField
import io.element.android.libraries.designsystem.theme.components.Icon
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
        // The first commit's content lambda draws the three fields (any id but 0) and the submit button (id 0).
        `TeamChatChangePasswordViewKt$$ExternalSyntheticLambda0`(1, focusManager, state).invoke(this, currentComposer, 0)
        Spacer(Modifier.height(20.dp))
        `TeamChatChangePasswordViewKt$$ExternalSyntheticLambda0`(0, focusManager, state).invoke(this, currentComposer, 0)
    }
    val failure = state.changeAction as? AsyncAction.Failure
    if (failure != null) {
        // A refused current password is told as such (the changer throws WrongCurrentPassword for it).
        ErrorDialog(
            content = stringResource(if (failure.error is `TeamChatPasswordChangeException$WrongCurrentPassword`) R.string.teamchat_setup_error_wrong_current else R.string.error_unknown),
            onSubmit = { state.eventSink(TeamChatChangePasswordEvent.ClearError.INSTANCE) },
        )
    }
}

/** A password field of the form, with its [icon] in front, as the first commit's content lambda calls it. */
@Composable
@JvmName("PasswordField_IrUBNF0")
fun PasswordField(
    value: String,
    label: String,
    icon: ImageVector,
    enabled: Boolean,
    imeAction: ImeAction,
    onValueChange: (String) -> Unit,
    error: String? = null,
    isError: Boolean = false,
    onSubmit: (() -> Unit)? = null,
) {
    TeamChatTextField(
        value = value,
        onValueChange = onValueChange,
        label = label,
        supportingText = error,
        leadingIcon = { Icon(icon, contentDescription = null) },
        validity = if (isError) TextFieldValidity.Invalid else TextFieldValidity.None,
        enabled = enabled,
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = imeAction),
        keyboardActions = KeyboardActions(onDone = { onSubmit?.invoke() }),
        visualTransformation = PasswordVisualTransformation(),
    )
}

/** The new password's strength under its field, as the sign-up screen shows it. */
@Composable
fun ChangePasswordMeter(result: TeamChatPasswordStrength.Result) {
    SignUpPasswordMeter(result)
}
