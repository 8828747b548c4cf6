package io.element.android.features.ftue.impl.teamchat

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.login.impl.screens.teamchatsignup.SignUpPasswordField
import io.element.android.features.login.impl.screens.teamchatsignup.SignUpPasswordMeter
import io.element.android.libraries.designsystem.teamchat.TeamChatPage
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.teamchat.TeamChatPasswordStrength

/**
 * The account setup screen. While [TeamChatAccountSetupState.showPasswordForm] it shows the
 * password form and, at the bottom, the save button (both drawn by the first commit's
 * [TeamChatAccountSetupColumnContent]); otherwise the setup's progress. A failed change tells why.
 */
@Composable
fun TeamChatAccountSetupView(state: TeamChatAccountSetupState, modifier: Modifier) {
    val focusManager = LocalFocusManager.current
    TeamChatPage(
        modifier = modifier,
        title = { Text(stringResource(R.string.teamchat_setup_title), style = ElementTheme.typography.fontHeadingMdBold) },
        subtitle = {
            val subtitle = if (state.showPasswordForm) R.string.teamchat_setup_subtitle else R.string.teamchat_setup_working
            Text(stringResource(subtitle), color = ElementTheme.colors.textSecondary)
        },
        footer = if (state.showPasswordForm) {
            { Column { TeamChatAccountSetupColumnContent(0, focusManager, state).invoke(this, currentComposer, 0) } }
        } else {
            null
        },
    ) {
        Spacer(Modifier.height(24.dp))
        if (state.showPasswordForm) PasswordForm(state, Modifier) else CircularProgressIndicator()
        state.error?.let { error ->
            // Compared one by one: a when over the enum would make the Kotlin compiler emit its own
            // TeamChatAccountSetupViewKt$WhenMappings, the binary name the first commit's Java class holds.
            val text = when {
                error == TeamChatPasswordError.WrongCurrentPassword -> R.string.teamchat_setup_error_wrong_current
                error == TeamChatPasswordError.TooShort -> R.string.teamchat_setup_error_too_short
                else -> R.string.teamchat_setup_error_other
            }
            Spacer(Modifier.height(16.dp))
            Text(stringResource(text), color = ElementTheme.colors.textCriticalPrimary)
        }
    }
}

/** The password fields of the account setup, as [TeamChatAccountSetupColumnContent] draws them. */
@Composable
fun PasswordForm(state: TeamChatAccountSetupState, modifier: Modifier) {
    val focusManager = LocalFocusManager.current
    Column(modifier) {
        TeamChatAccountSetupColumnContent(1, focusManager, state).invoke(this, currentComposer, 0)
    }
}

/** A password field of the setup form: the sign-up's field, with a keyboard action when given. */
@Composable
@JvmName("PasswordField_B9MLdtY")
fun PasswordField(
    value: String,
    label: String,
    enabled: Boolean,
    imeAction: ImeAction,
    onValueChange: (String) -> Unit,
    error: String? = null,
    isError: Boolean = false,
    onImeAction: (() -> Unit)? = null,
) {
    SignUpPasswordField(value, label, enabled, error, isError, imeAction, onValueChange, onImeAction ?: {})
}

/** The new password's strength, shown as the sign-up shows it. */
@Composable
fun SetupPasswordMeter(result: TeamChatPasswordStrength.Result) {
    SignUpPasswordMeter(result)
}

/** The vertical gap between the lowered form's fields (R8 outlined it). */
@Composable
fun VerticalGap(height: Float) {
    Spacer(Modifier.height(height.dp))
}
