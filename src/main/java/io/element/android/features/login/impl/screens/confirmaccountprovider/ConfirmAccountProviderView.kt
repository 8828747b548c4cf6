/*
 * Draws the screen that confirms a server or user id before the login flow goes on. The text
 * field, the continue button and the error dialog all send events to the state's event sink. The
 * presenter turns Continue into a server change and then a login-mode request, and
 * LoginModeOutcome hands the resulting mode to onLoginMode. Progress comes from two sources, the
 * login mode and the change-server action, and a failed change-server action shows the network
 * error dialog.
 */
package io.element.android.features.login.impl.screens.confirmaccountprovider

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.features.login.impl.login.LoginMode
import io.element.android.features.login.impl.login.LoginModeOutcome
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.designsystem.components.dialogs.ErrorDialog
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroHeader
import io.element.android.libraries.designsystem.teamchat.TeamChatPage
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.designsystem.theme.components.TextField

@Composable
fun ConfirmAccountProviderView(
    state: ConfirmAccountProviderState,
    onLoginMode: (LoginMode) -> Unit,
    onChangeAccountProvider: () -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Read once so the footer can combine it with the change-server progress.
    val loginMode = state.loginModeState.loginMode
    TeamChatPage(
        modifier = modifier,
        onBack = onBackClick,
        footer = {
            Column(Modifier.fillMaxWidth().padding(horizontal = 24.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Continue sends the text currently typed, not the provider's title. The spinner
                // shows while either the login mode or the server change is loading, and the
                // button stays enabled throughout.
                Button(
                    text = stringResource(R.string.teamchat_login_continue),
                    onClick = { state.eventSink(ConfirmAccountProviderEvent.Continue(state.userInput)) },
                    showProgress = loginMode is AsyncData.Loading || state.changeServerState.changeServerAction is AsyncAction.Loading,
                    modifier = Modifier.fillMaxWidth(),
                )
                // Changing the provider is only offered when signing in. During account creation,
                // the provider cannot be swapped from here.
                if (!state.isAccountCreation) {
                    TextButton(text = stringResource(R.string.teamchat_confirm_provider_change), onClick = onChangeAccountProvider, modifier = Modifier.fillMaxWidth())
                }
            }
        },
    ) {
        // The title resource is chosen by isAccountCreation. Both variants are formatted with
        // state.accountProvider, which holds the provider's title rather than its url.
        TeamChatHeroHeader(
            title = stringResource(
                if (state.isAccountCreation) R.string.teamchat_confirm_provider_create_title else R.string.teamchat_confirm_provider_sign_in_title,
                state.accountProvider,
            ),
            subtitle = stringResource(R.string.teamchat_confirm_provider_subtitle),
        )
        // Each keystroke sends UserInputChanged. The field shows state.userInput, so typed text
        // appears only once the presenter has put it into the state.
        TextField(
            value = state.userInput,
            onValueChange = { state.eventSink(ConfirmAccountProviderEvent.UserInputChanged(it)) },
            label = stringResource(R.string.teamchat_confirm_provider_server_label),
            singleLine = true,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp),
        )
    }
    // The mode is passed on as is. Unlike the choose-provider view, no provider is added to it
    // here.
    LoginModeOutcome(state.loginModeState, onLoginMode)
    // Any change-server failure shows the same fixed network message. Dismissing sends ClearError,
    // and the dialog stays up until the action leaves Failure.
    if (state.changeServerState.changeServerAction is AsyncAction.Failure) {
        ErrorDialog(
            content = stringResource(R.string.teamchat_login_error_network),
            onSubmit = { state.eventSink(ConfirmAccountProviderEvent.ClearError) },
        )
    }
}
