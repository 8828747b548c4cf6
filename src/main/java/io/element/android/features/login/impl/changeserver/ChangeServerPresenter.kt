package io.element.android.features.login.impl.changeserver

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.login.impl.accesscontrol.DefaultAccountProviderAccessControl
import io.element.android.features.login.impl.accountprovider.AccountProvider
import io.element.android.features.login.impl.accountprovider.AccountProviderDataSource
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.impl.auth.RustMatrixAuthenticationService
import kotlinx.coroutines.launch

data class ChangeServerState(
    val changeServerAction: AsyncAction<Unit>,
    val eventSink: (ChangeServerEvent) -> Unit,
)

sealed interface ChangeServerEvent {
    /** Points the sign-in at [accountProvider]: the authentication service and the flow's data source take it. */
    data class ChangeServer(val accountProvider: AccountProvider) : ChangeServerEvent

    data object ClearError : ChangeServerEvent
}

/** Changes the server the signed-out screens sign in to or create an account on. */
class ChangeServerPresenter(
    private val authenticationService: RustMatrixAuthenticationService,
    private val accountProviderDataSource: AccountProviderDataSource,
) : Presenter<ChangeServerState> {
    @Composable
    override fun present(): ChangeServerState {
        val scope = rememberCoroutineScope()
        val changeServerAction = remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }

        fun handleEvent(event: ChangeServerEvent) {
            when (event) {
                is ChangeServerEvent.ChangeServer -> scope.launch {
                    changeServerAction.value = AsyncAction.Loading
                    changeServerAction.value = authenticationService.setHomeserver(event.accountProvider.url).fold(
                        onSuccess = {
                            accountProviderDataSource.userSelection(event.accountProvider)
                            AsyncAction.Success(Unit)
                        },
                        onFailure = { AsyncAction.Failure(it) },
                    )
                }
                ChangeServerEvent.ClearError -> changeServerAction.value = AsyncAction.Uninitialized
            }
        }

        return ChangeServerState(changeServerAction.value, ::handleEvent)
    }

    /**
     * Metro's factory of the presenter, over the graph's four providers (the holder AppGraph passes the confirm-account
     * presenter as its third value). The access control and the local network permission gate (the graph's
     * LocalNetworkPermissionGate; no member of either is called yet) are taken and not used.
     */
    class MetroFactory(
        private val authenticationService: Provider<out RustMatrixAuthenticationService>,
        private val accountProviderDataSource: Provider<out AccountProviderDataSource>,
        @Suppress("unused") private val accessControl: Provider<out DefaultAccountProviderAccessControl>,
        @Suppress("unused") private val localNetworkPermissionGate: Provider<*>,
    ) : Factory<ChangeServerPresenter> {
        override fun invoke(): ChangeServerPresenter = ChangeServerPresenter(authenticationService(), accountProviderDataSource())
    }
}
