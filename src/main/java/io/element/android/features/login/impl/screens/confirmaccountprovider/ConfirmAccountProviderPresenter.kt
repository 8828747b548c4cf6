package io.element.android.features.login.impl.screens.confirmaccountprovider

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import dev.zacsweers.metro.Provider
import io.element.android.features.enterprise.impl.DefaultEnterpriseService
import io.element.android.features.login.impl.accountprovider.AccountProviderDataSource
import io.element.android.features.login.impl.changeserver.ChangeServerEvent
import io.element.android.features.login.impl.changeserver.ChangeServerPresenter
import io.element.android.features.login.impl.changeserver.ChangeServerState
import io.element.android.features.login.impl.login.LoginModeEvent
import io.element.android.features.login.impl.login.LoginModePresenter
import io.element.android.features.login.impl.login.LoginModeState
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import io.element.android.libraries.roomselect.impl.RoomSelectEventHandler

data class ConfirmAccountProviderState(
    val accountProvider: String,
    /** The server or user id typed, which the sign-in goes on with. */
    val userInput: String,
    val isAccountCreation: Boolean,
    val changeServerState: ChangeServerState,
    val loginModeState: LoginModeState,
    val eventSink: (ConfirmAccountProviderEvent) -> Unit,
)

sealed interface ConfirmAccountProviderEvent {
    data class UserInputChanged(val accountProvider: String) : ConfirmAccountProviderEvent

    /** Goes on with [accountProvider]: a server's address, or a user id whose server is taken. */
    data class Continue(val accountProvider: String) : ConfirmAccountProviderEvent

    data object ClearError : ConfirmAccountProviderEvent
}

/**
 * Asks to go on with the account provider the flow holds (or another typed in), to sign in or to create an account:
 * the server is changed to it, then asked how the account goes on there.
 */
class ConfirmAccountProviderPresenter(
    internal val params: Params,
    private val accountProviderDataSource: AccountProviderDataSource,
    private val loginModePresenter: LoginModePresenter,
    private val changeServerPresenter: ChangeServerPresenter,
) : Presenter<ConfirmAccountProviderState> {
    data class Params(val isAccountCreation: Boolean)

    fun interface Factory {
        fun create(params: Params): ConfirmAccountProviderPresenter

        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(params: Params): ConfirmAccountProviderPresenter = delegateFactory.invoke(params)
        }
    }

    @Composable
    override fun present(): ConfirmAccountProviderState {
        val accountProvider = accountProviderDataSource.flow.collectAsState().value
        val loginModeState = loginModePresenter.present()
        val changeServerState = changeServerPresenter.present()
        val userInput = remember { mutableStateOf(accountProvider.url) }

        val changeServerAction = changeServerState.changeServerAction
        if (changeServerAction is AsyncAction.Success) {
            LaunchedEffect(changeServerAction) {
                changeServerState.eventSink(ChangeServerEvent.ClearError)
                loginModeState.eventSink(LoginModeEvent.Submit(accountProviderDataSource.flow.value.url, params.isAccountCreation))
            }
        }

        // The sign-in hint and server address the continue sets (no sign-in step of this build reads them yet).
        val loginHint = remember { mutableStateOf<String?>(null) }
        val homeserverUrl = remember { mutableStateOf<String?>(null) }

        return ConfirmAccountProviderState(
            accountProvider = accountProvider.title,
            userInput = userInput.value,
            isAccountCreation = params.isAccountCreation,
            changeServerState = changeServerState,
            loginModeState = loginModeState,
            eventSink = RoomSelectEventHandler(changeServerState, loginModeState, userInput, this, loginHint, homeserverUrl),
        )
    }

    /**
     * Metro's factory of the presenter, over the graph's five providers (AppGraph's confirmAccountDependencies). The
     * third is the change-server presenter's factory (the graph's 4-argument ConfirmAccountProviderPresenter.MetroFactory
     * holder over the authentication service, the data source, the access control and the local network permission
     * gate); the app preferences and the enterprise service are taken and not used.
     */
    class MetroFactory(
        private val accountProviderDataSource: Provider<out AccountProviderDataSource>,
        private val loginModePresenter: Provider<out LoginModePresenter>,
        private val changeServerPresenter: Provider<out ChangeServerPresenter>,
        @Suppress("unused") private val appPreferencesStore: Provider<out DefaultAppPreferencesStore>,
        @Suppress("unused") private val enterpriseService: Provider<out DefaultEnterpriseService>,
    ) {
        fun invoke(params: Params): ConfirmAccountProviderPresenter =
            ConfirmAccountProviderPresenter(params, accountProviderDataSource(), loginModePresenter(), changeServerPresenter())
    }
}
