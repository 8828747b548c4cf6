package io.element.android.features.login.impl.login

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.login.impl.accountprovider.SaveAccountProviderToHistory
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.impl.auth.RustMatrixAuthenticationService
import kotlinx.coroutines.launch

/** How an account goes on from the chosen server: its password, or the org's sign-up with an invite code. */
sealed interface LoginMode {
    data object PasswordLogin : LoginMode

    data object AccountCreation : LoginMode
}

data class LoginModeState(
    val loginMode: AsyncData<LoginMode>,
    val eventSink: (LoginModeEvent) -> Unit,
)

sealed interface LoginModeEvent {
    /** Goes on with the account provider at [homeserverUrl], to sign in or, with [isAccountCreation], to create an account. */
    data class Submit(val homeserverUrl: String, val isAccountCreation: Boolean) : LoginModeEvent

    data object ClearError : LoginModeEvent
}

/**
 * Points the sign-in at the chosen account provider (the one a [LoginModeEvent.Submit] names) and tells how the
 * account goes on there. [saveAccountProviderToHistory] is the graph's, held for a sign-in that completes here.
 */
class LoginModePresenter(
    private val authenticationService: RustMatrixAuthenticationService,
    val saveAccountProviderToHistory: SaveAccountProviderToHistory,
) : Presenter<LoginModeState> {
    @Composable
    override fun present(): LoginModeState {
        val scope = rememberCoroutineScope()
        val loginMode: MutableState<AsyncData<LoginMode>> = remember { mutableStateOf(AsyncData.Uninitialized) }

        fun handleEvent(event: LoginModeEvent) {
            when (event) {
                is LoginModeEvent.Submit -> scope.launch {
                    loginMode.value = AsyncData.Loading()
                    loginMode.value = authenticationService.setHomeserver(event.homeserverUrl).fold(
                        onSuccess = { AsyncData.Success(if (event.isAccountCreation) LoginMode.AccountCreation else LoginMode.PasswordLogin) },
                        onFailure = { AsyncData.Failure(it) },
                    )
                }
                LoginModeEvent.ClearError -> loginMode.value = AsyncData.Uninitialized
            }
        }

        return LoginModeState(loginMode.value, ::handleEvent)
    }

    /**
     * Metro's factory of the presenter, over the graph's four providers (AppGraph's loginModePresenterProvider). The
     * OAuth action flow and the local network permission gate (the graph's LocalNetworkPermissionGate; no member of
     * either is called yet) are taken and not used.
     */
    class MetroFactory(
        @Suppress("unused") private val oAuthActionFlow: Provider<*>,
        private val authenticationService: Provider<out RustMatrixAuthenticationService>,
        @Suppress("unused") private val localNetworkPermissionGate: Provider<*>,
        private val saveAccountProviderToHistory: Provider<out SaveAccountProviderToHistory>,
    ) : Factory<LoginModePresenter> {
        override fun invoke(): LoginModePresenter = LoginModePresenter(authenticationService(), saveAccountProviderToHistory())
    }
}
