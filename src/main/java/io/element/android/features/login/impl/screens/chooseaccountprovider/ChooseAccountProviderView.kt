/*
 * Draws a screen that lists account providers and lets the user pick one and go on. Each row sends
 * a selection event to the state's event sink, and the footer button sends Continue. The
 * selection, the progress and the resolved login mode all come from ChooseAccountProviderState, so
 * the view keeps no state of its own. Whatever login mode LoginModeOutcome reports is paired with
 * the selected provider before it reaches onLoginMode.
 */
package io.element.android.features.login.impl.screens.chooseaccountprovider

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.features.login.impl.accountprovider.AccountProvider
import io.element.android.features.login.impl.login.LoginMode
import io.element.android.features.login.impl.login.LoginModeOutcome
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.designsystem.components.list.ListItemContent
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroHeader
import io.element.android.libraries.designsystem.teamchat.TeamChatPage
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.ListItem
import io.element.android.libraries.designsystem.theme.components.Text

@Composable
fun ChooseAccountProviderView(
    state: ChooseAccountProviderState,
    onLoginMode: (AccountProvider, LoginMode) -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Read once here so the footer can show progress while the login mode is AsyncData.Loading.
    // Enabling depends only on the selection, so a tap during loading is not blocked by the view.
    val loginMode = state.loginModeState.loginMode
    TeamChatPage(
        modifier = modifier,
        onBack = onBackClick,
        footer = {
            Button(
                text = stringResource(R.string.teamchat_login_continue),
                onClick = { state.eventSink(ChooseAccountProviderEvent.Continue) },
                enabled = state.selectedAccountProvider != null,
                showProgress = loginMode is AsyncData.Loading,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp),
            )
        },
    ) {
        TeamChatHeroHeader(title = stringResource(R.string.teamchat_choose_provider_title))
        // One row per provider, in the state's order. A row's radio button is on when its provider
        // equals the selected one by ==, so two equal entries would both show as selected.
        state.accountProviders.forEach { accountProvider ->
            ListItem(
                headlineContent = { Text(accountProvider.title) },
                supportingContent = { Text(accountProvider.url) },
                leadingContent = ListItemContent.RadioButton(selected = accountProvider == state.selectedAccountProvider),
                onClick = { state.eventSink(ChooseAccountProviderEvent.SelectAccountProvider(accountProvider)) },
            )
        }
    }
    // The lambda adds the currently selected provider to the mode. If no provider is selected at
    // that moment, the ?.let drops the mode and onLoginMode is not called.
    LoginModeOutcome(state.loginModeState) { loginMode -> state.selectedAccountProvider?.let { onLoginMode(it, loginMode) } }
}
