/*
 * Draws the new-phone approval screen from one state object and sends every button and field
 * action back through its callbacks. The approval page offers to send the request again or to open
 * the lost-phone form; the form collects a security key and a passphrase and passes both to the
 * recover callback. The state decides which page shows, whether buttons spin or are disabled, and
 * which error text appears, so the screen itself keeps only the typed text and a visibility
 * toggle.
 */
package io.element.android.features.ftue.impl.teamchat.approval

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.components.BigIcon
import io.element.android.libraries.designsystem.teamchat.OutlinedPasswordTextField
import io.element.android.libraries.designsystem.teamchat.TeamChatFlowPage
import io.element.android.libraries.designsystem.teamchat.TeamChatPrimaryButton
import io.element.android.libraries.designsystem.teamchat.TeamChatSecondaryButton
import io.element.android.libraries.designsystem.teamchat.TeamChatTextButton
import io.element.android.libraries.designsystem.theme.components.Text

/**
 * Shows exactly one of two pages, chosen by isLostPhoneForm.
 */
@Composable
fun TeamChatNewPhoneApprovalView(
    state: TeamChatNewPhoneApprovalState,
    modifier: Modifier = Modifier,
) {
    // A back never passes the approval: on the lost-phone form it returns to the approval page, as the form's own back.
    BackHandler { if (state.isLostPhoneForm && !state.isRecovering) state.onShowLostPhoneForm(false) }
    // The early return after the form stops the approval page from also being composed in the same
    // pass.
    if (state.isLostPhoneForm) {
        LostPhoneForm(state = state, modifier = modifier)
        return
    }

    // The send-again button is disabled and shows progress while isSending is true, so onSendAgain
    // cannot fire again until the state clears that flag.
    TeamChatFlowPage(
        title = stringResource(R.string.teamchat_new_phone_title),
        subtitle = stringResource(R.string.teamchat_new_phone_subtitle),
        icon = BigIcon.Style.Default(imageVector = ImageVector.vectorResource(R.drawable.ic_compound_devices)),
        modifier = modifier,
        primaryAction = {
            TeamChatSecondaryButton(
                text = stringResource(R.string.teamchat_new_phone_send_again),
                loading = state.isSending,
                onClick = state.onSendAgain,
                enabled = !state.isSending,
                modifier = Modifier.fillMaxWidth(),
            )
            TeamChatTextButton(
                text = stringResource(R.string.teamchat_new_phone_lost),
                onClick = { state.onShowLostPhoneForm(true) },
                modifier = Modifier.fillMaxWidth(),
            )
        },
        content = {
            val text = when {
                // An error outranks a finished send: with an error set and wasSent true, the error
                // text is shown, and wasSent only picks the sent text over the waiting text when
                // there is no error.
                state.error != null -> stringResource(R.string.teamchat_new_phone_error)
                state.wasSent -> stringResource(R.string.teamchat_new_phone_sent)
                else -> stringResource(R.string.teamchat_new_phone_waiting)
            }
            Text(
                text = text,
                style = ElementTheme.typography.fontBodyMdRegular,
                color = if (state.error != null) {
                    // Uses the same error test as the text choice, so the critical color appears
                    // exactly when the error text does.
                    ElementTheme.colors.textCriticalPrimary
                } else {
                    ElementTheme.colors.textSecondary
                },
            )
        },
    )
}

/**
 * Its text fields live only in this composable, while progress, errors and the callbacks come from
 * the state.
 */
@Composable
fun LostPhoneForm(
    state: TeamChatNewPhoneApprovalState,
    modifier: Modifier,
) {
    // The security key uses rememberSaveable and is restored after activity recreation, while the
    // passphrase and the visibility flag use plain remember and start again empty and hidden.
    var securityKey by rememberSaveable { mutableStateOf("") }
    var passphrase by remember { mutableStateOf("") }
    // One flag serves both fields, so toggling visibility on either field shows or hides both.
    var isSecurityKeyVisible by remember { mutableStateOf(false) }

    // Restore is enabled once the security key has non-whitespace text, even with an empty
    // passphrase, and stays disabled while a recovery runs; it passes the key and then the
    // passphrase to onRecover.
    TeamChatFlowPage(
        title = stringResource(R.string.teamchat_new_phone_lost_title),
        subtitle = stringResource(R.string.teamchat_new_phone_lost_subtitle),
        icon = BigIcon.Style.Default(imageVector = ImageVector.vectorResource(R.drawable.ic_compound_key_solid)),
        onBackClick = {
            // Going back is ignored while a recovery is in progress.
            if (!state.isRecovering) {
                state.onShowLostPhoneForm(false)
            }
        },
        modifier = modifier,
        primaryAction = {
            TeamChatPrimaryButton(
                text = stringResource(R.string.teamchat_new_phone_restore_button),
                showProgress = state.isRecovering,
                onClick = { state.onRecover(securityKey, passphrase) },
                enabled = securityKey.isNotBlank() && !state.isRecovering,
            )
        },
        content = {
            OutlinedPasswordTextField(
                value = securityKey,
                onValueChange = { securityKey = it },
                placeholderText = stringResource(R.string.teamchat_new_phone_security_key_label),
                dense = true,
                isInError = state.error != null,
                isPasswordVisible = isSecurityKeyVisible,
                onInvisibleClick = { isSecurityKeyVisible = !isSecurityKeyVisible },
            )
            OutlinedPasswordTextField(
                value = passphrase,
                onValueChange = { passphrase = it },
                placeholderText = stringResource(R.string.teamchat_new_phone_passphrase_label),
                dense = true,
                isInError = state.error != null,
                isPasswordVisible = isSecurityKeyVisible,
                onInvisibleClick = { isSecurityKeyVisible = !isSecurityKeyVisible },
            )
            val error = state.error
            if (error != null) {
                // A wrong password has its own text; any other failure reuses the generic send
                // error text.
                Text(
                    text = when (error) {
                        // Both fields are marked in error for any error, but the message depends
                        // on its kind: a wrong recovery key gets the invalid-key text.
                        `TeamChatNewPhoneApprovalError$WrongRecoveryKey`.INSTANCE -> stringResource(R.string.teamchat_new_phone_error_invalid_key)
                        // A wrong password gets the recovery-failed text, and any other error
                        // falls through to the generic text.
                        `TeamChatNewPhoneApprovalError$WrongPassword`.INSTANCE -> stringResource(R.string.teamchat_new_phone_error_recovery_failed)
                        else -> stringResource(R.string.teamchat_new_phone_error)
                    },
                    style = ElementTheme.typography.fontBodySmRegular,
                    color = ElementTheme.colors.textCriticalPrimary,
                )
            }
        },
    )
}
