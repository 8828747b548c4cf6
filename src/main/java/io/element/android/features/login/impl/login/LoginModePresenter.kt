package io.element.android.features.login.impl.login

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import io.element.android.features.login.impl.accountprovider.AccountProviderDataSource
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
    data class Submit(val isAccountCreation: Boolean) : LoginModeEvent

    data object ClearError : LoginModeEvent
}

/**
 * Points the sign-in at the chosen account provider and tells how the account goes on there.
 */
class LoginModePresenter(
    private val authenticationService: RustMatrixAuthenticationService,
    private val accountProviderDataSource: AccountProviderDataSource,
) : Presenter<LoginModeState> {
    @Composable
    override fun present(): LoginModeState {
        val scope = rememberCoroutineScope()
        val loginMode: MutableState<AsyncData<LoginMode>> = remember { mutableStateOf(AsyncData.Uninitialized) }

        fun handleEvent(event: LoginModeEvent) {
            when (event) {
                is LoginModeEvent.Submit -> scope.launch {
                    loginMode.value = AsyncData.Loading()
                    val url = accountProviderDataSource.flow.value.url
                    loginMode.value = authenticationService.setHomeserver(url).fold(
                        onSuccess = { AsyncData.Success(if (event.isAccountCreation) LoginMode.AccountCreation else LoginMode.PasswordLogin) },
                        onFailure = { AsyncData.Failure(it) },
                    )
                }
                LoginModeEvent.ClearError -> loginMode.value = AsyncData.Uninitialized
            }
        }

        return LoginModeState(loginMode.value, ::handleEvent)
    }
}
