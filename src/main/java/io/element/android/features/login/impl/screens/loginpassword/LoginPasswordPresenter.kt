/*
 * Runs the password sign-in screen's state: the form text and the sign-in attempt live in Compose
 * state inside present, and the view sends every change back through eventSink. A Submit on a
 * valid form starts a coroutine that points the authentication service at the account provider's
 * URL, signs in with the typed name and password, and on success saves the provider to history.
 * The attempt moves from Uninitialized to Loading to Success or Failure, and ClearError puts it
 * back to Uninitialized. The Metro factories build a new presenter from the graph's providers.
 */
package io.element.android.features.login.impl.screens.loginpassword

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.Provider
import io.element.android.features.login.impl.accountprovider.AccountProviderDataSource
import io.element.android.features.login.impl.accountprovider.SaveAccountProviderToHistory
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.impl.auth.RustMatrixAuthenticationService
import kotlinx.coroutines.launch

data class LoginFormState(val login: String, val password: String) {
    /**
     * The login must hold a non-space character, while any non-empty password counts: a login of "
     * " is invalid, and a password of " " is valid.
     */
    val isValid: Boolean get() = login.isNotBlank() && password.isNotEmpty()
}

data class LoginPasswordState(
    val accountProvider: String,
    val formState: LoginFormState,
    val loginAction: AsyncAction<SessionId>,
    val eventSink: (LoginPasswordEvent) -> Unit,
) {
    /**
     * Turns the button off while an attempt is running, so a second tap on it cannot start
     * another.
     */
    val submitEnabled: Boolean get() = formState.isValid && loginAction !is AsyncAction.Loading
}

sealed interface LoginPasswordEvent {
    data class SetLogin(val login: String) : LoginPasswordEvent

    data class SetPassword(val password: String) : LoginPasswordEvent

    data object Submit : LoginPasswordEvent

    data object ClearError : LoginPasswordEvent
}

/**
 * Signs in with a user name and password on the account provider the flow chose. The new session
 * goes to the session store, where the root sees it, and the account provider is remembered
 * ([SaveAccountProviderToHistory]).
 */
class LoginPasswordPresenter(
    private val authenticationService: RustMatrixAuthenticationService,
    private val accountProviderDataSource: AccountProviderDataSource,
    private val saveAccountProviderToHistory: SaveAccountProviderToHistory,
) : Presenter<LoginPasswordState> {
    @Composable
    override fun present(): LoginPasswordState {
        val scope = rememberCoroutineScope()
        // Both values are remembered across recompositions, so the typed text and the attempt's
        // outcome last until the presenter leaves composition.
        var formState by remember { mutableStateOf(LoginFormState("", "")) }
        var loginAction by remember { mutableStateOf<AsyncAction<SessionId>>(AsyncAction.Uninitialized) }

        fun handleEvent(event: LoginPasswordEvent) {
            when (event) {
                is LoginPasswordEvent.SetLogin -> formState = formState.copy(login = event.login)
                is LoginPasswordEvent.SetPassword -> formState = formState.copy(password = event.password)
                // An invalid form makes Submit do nothing, and no coroutine is started.
                LoginPasswordEvent.Submit -> if (formState.isValid) scope.launch {
                    loginAction = AsyncAction.Loading
                    // Takes the form once, so edits made while the calls are waiting do not change
                    // what is sent.
                    val form = formState
                    // A failure of setHomeserver skips the login, and getOrThrow turns the login's
                    // failed Result into an error in the same chain. The name is cut down to its
                    // local part, so " @user:host " becomes "user". The provider is saved only
                    // when both steps succeed.
                    loginAction = authenticationService.setHomeserver(accountProviderDataSource.flow.value.url)
                        .mapCatching { authenticationService.login(form.login.trim().removePrefix("@").substringBefore(':'), form.password).getOrThrow() }
                        .onSuccess { saveAccountProviderToHistory() }
                        .fold(onSuccess = { AsyncAction.Success(it) }, onFailure = { AsyncAction.Failure(it) })
                }
                LoginPasswordEvent.ClearError -> loginAction = AsyncAction.Uninitialized
            }
        }

        // The provider's title here, and its URL on Submit, are read from the flow's current
        // value, not collected, so a change in the flow alone does not recompose this state.
        return LoginPasswordState(
            accountProvider = accountProviderDataSource.flow.value.title,
            formState = formState,
            loginAction = loginAction,
            eventSink = ::handleEvent,
        )
    }

    /** How the graph hands the presenter to [LoginPasswordNode]: a new one for each screen. */
    fun interface Factory {
        fun create(): LoginPasswordPresenter

        /**
         * Each create call goes to MetroFactory.invoke, which asks every provider again.
         */
        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(): LoginPasswordPresenter = delegateFactory.invoke()
        }
    }

    class MetroFactory(
        private val authenticationService: Provider<RustMatrixAuthenticationService>,
        private val accountProviderDataSource: Provider<AccountProviderDataSource>,
        private val saveAccountProviderToHistory: Provider<SaveAccountProviderToHistory>,
    ) : dev.zacsweers.metro.internal.Factory<LoginPasswordPresenter> {
        override fun invoke(): LoginPasswordPresenter =
            newInstance(authenticationService.invoke(), accountProviderDataSource.invoke(), saveAccountProviderToHistory.invoke())

        companion object {
            fun create(
                authenticationService: Provider<RustMatrixAuthenticationService>,
                accountProviderDataSource: Provider<AccountProviderDataSource>,
                saveAccountProviderToHistory: Provider<SaveAccountProviderToHistory>,
            ) = MetroFactory(authenticationService, accountProviderDataSource, saveAccountProviderToHistory)

            fun newInstance(
                authenticationService: RustMatrixAuthenticationService,
                accountProviderDataSource: AccountProviderDataSource,
                saveAccountProviderToHistory: SaveAccountProviderToHistory,
            ) = LoginPasswordPresenter(authenticationService, accountProviderDataSource, saveAccountProviderToHistory)
        }
    }
}
