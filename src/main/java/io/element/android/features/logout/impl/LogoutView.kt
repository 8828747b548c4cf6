/*
 * Draws the sign-out page and its dialogs from a LogoutState, and sends every tap back through its
 * eventSink. The footer button sends Logout without ignoring errors, so the presenter only
 * switches to Confirming and LogoutDialogs asks. Submitting that question sends the same event
 * again, and because the state is now Confirming, the presenter starts the sign-out. A Failure
 * shows a second dialog whose submit ignores the error, which the presenter runs without asking
 * again.
 */
package io.element.android.features.logout.impl

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.designsystem.components.dialogs.ConfirmationDialog
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroHeader
import io.element.android.libraries.designsystem.teamchat.TeamChatPage
import io.element.android.libraries.designsystem.theme.components.Button

@Composable
fun LogoutView(
    state: LogoutState,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The button spins while the action is Loading. A tap then finds a state that is not
    // Confirming, so the presenter asks again and does not start another sign-out.
    TeamChatPage(
        modifier = modifier,
        onBack = onBackClick,
        footer = {
            Button(
                text = stringResource(R.string.teamchat_logout_action),
                onClick = { state.eventSink(LogoutEvent.Logout(ignoreSdkError = false)) },
                showProgress = state.logoutAction is AsyncAction.Loading,
                destructive = true,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp),
            )
        },
    ) {
        TeamChatHeroHeader(
            title = stringResource(R.string.teamchat_logout_title),
            subtitle = stringResource(R.string.teamchat_logout_subtitle),
        )
    }
    // Placed after the page so that a dialog, chosen only from the state, draws over it.
    LogoutDialogs(state)
}

/** The sign-out's question, and when the server could not be told, the offer to sign out here anyway. */
@Composable
fun LogoutDialogs(state: LogoutState) {
    // Only Confirming and Failure draw a dialog, so the question closes as soon as the confirmed
    // sign-out turns the state to Loading.
    when (state.logoutAction) {
        is AsyncAction.Confirming -> ConfirmationDialog(
            title = stringResource(R.string.teamchat_logout_confirm_title),
            content = stringResource(R.string.teamchat_logout_confirm_text),
            submitText = stringResource(R.string.teamchat_logout_action),
            destructiveSubmit = true,
            onSubmitClick = { state.eventSink(LogoutEvent.Logout(ignoreSdkError = false)) },
            onDismiss = { state.eventSink(LogoutEvent.CloseDialogs) },
        )
        is AsyncAction.Failure -> ConfirmationDialog(
            title = stringResource(R.string.teamchat_logout_failed_title),
            content = stringResource(R.string.teamchat_logout_failed_text),
            submitText = stringResource(R.string.teamchat_logout_anyway),
            destructiveSubmit = true,
            onSubmitClick = { state.eventSink(LogoutEvent.Logout(ignoreSdkError = true)) },
            onDismiss = { state.eventSink(LogoutEvent.CloseDialogs) },
        )
        else -> Unit
    }
}
