package io.element.android.features.login.impl.screens.chooseaccountprovider

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.appconfig.TeamChatConfig
import io.element.android.features.enterprise.impl.DefaultEnterpriseService
import io.element.android.features.login.impl.accountprovider.AccountProvider
import io.element.android.features.login.impl.login.LoginModeEvent
import io.element.android.features.login.impl.login.LoginModePresenter
import io.element.android.features.login.impl.login.LoginModeState
import io.element.android.libraries.architecture.Presenter

data class ChooseAccountProviderState(
    /** The org's server first, then the others accounts were signed in to. */
    val accountProviders: List<AccountProvider>,
    val selectedAccountProvider: AccountProvider?,
    val loginModeState: LoginModeState,
    val eventSink: (ChooseAccountProviderEvent) -> Unit,
)

sealed interface ChooseAccountProviderEvent {
    data class SelectAccountProvider(val accountProvider: AccountProvider) : ChooseAccountProviderEvent

    /** Asks the selected account provider how an account signs in there. */
    data object Continue : ChooseAccountProviderEvent
}

/** Lists the account providers to sign in to: the org's server and those remembered from earlier sign-ins. */
class ChooseAccountProviderPresenter(
    private val loginModePresenter: LoginModePresenter,
) : Presenter<ChooseAccountProviderState> {
    @Composable
    override fun present(): ChooseAccountProviderState {
        val loginModeState = loginModePresenter.present()
        val history = remember { loginModePresenter.saveAccountProviderToHistory.history() }.collectAsState(emptySet()).value
        val accountProviders = (listOf(TeamChatConfig.primaryHomeserverUrl) + history.sorted()).distinct().map(::AccountProvider)
        val selected = remember { mutableStateOf<AccountProvider?>(null) }

        fun handleEvent(event: ChooseAccountProviderEvent) {
            when (event) {
                is ChooseAccountProviderEvent.SelectAccountProvider -> selected.value = event.accountProvider
                ChooseAccountProviderEvent.Continue -> selected.value?.let { loginModeState.eventSink(LoginModeEvent.Submit(it.url, isAccountCreation = false)) }
            }
        }

        return ChooseAccountProviderState(accountProviders, selected.value, loginModeState, ::handleEvent)
    }

    /**
     * Metro's factory of the presenter, over the graph's two providers (AppGraph's chooseAccountPresenterFactory); the
     * enterprise service is taken and not used.
     */
    class MetroFactory(
        @Suppress("unused") private val enterpriseService: Provider<out DefaultEnterpriseService>,
        private val loginModePresenter: Provider<out LoginModePresenter>,
    ) : Factory<ChooseAccountProviderPresenter> {
        override fun invoke(): ChooseAccountProviderPresenter = ChooseAccountProviderPresenter(loginModePresenter())
    }
}
