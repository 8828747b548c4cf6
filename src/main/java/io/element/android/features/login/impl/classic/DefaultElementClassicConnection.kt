package io.element.android.features.login.impl.classic

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.impl.auth.RustMatrixAuthenticationService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** The account the other (classic) app is signed in to, as it hands it over: who it is and on which server. */
data class ElementClassicSession(val userId: String, val homeserverUrl: String)

/** What the connection to the other app knows. */
sealed interface ElementClassicConnectionState {
    /** The other app has told nothing: the signed-out screens offer their own ways in. */
    data object Idle : ElementClassicConnectionState

    /** The other app handed over its signed-in account, its name and its picture. */
    data class ElementClassicReady(
        val elementClassicSession: ElementClassicSession,
        val displayName: String?,
        val avatar: ByteArray?,
    ) : ElementClassicConnectionState
}

/**
 * The connection to the other app, through which its signed-in account can be taken over at sign-in. That app is a
 * host this machine lacks: nothing here reaches it, so [stateFlow] stays [ElementClassicConnectionState.Idle] and the
 * classic screens are never offered.
 */
class DefaultElementClassicConnection {
    private val state = MutableStateFlow<ElementClassicConnectionState>(ElementClassicConnectionState.Idle)

    val stateFlow: StateFlow<ElementClassicConnectionState> = state.asStateFlow()

    /**
     * Metro's factory of the connection, over the graph's providers: the app's scope and the authentication service
     * serve the talk with the other app, which can't happen here; they are taken and not used.
     */
    class MetroFactory(
        @Suppress("unused") private val appCoroutineScope: Provider<out CoroutineScope>,
        @Suppress("unused") private val authenticationService: Provider<out RustMatrixAuthenticationService>,
    ) : Factory<DefaultElementClassicConnection> {
        override fun invoke(): DefaultElementClassicConnection = DefaultElementClassicConnection()
    }
}
