package io.element.android.features.login.impl.classic

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore

/**
 * The classic flow's view of the connection: the other app's account is offered only while it is not signed in here
 * already (an account the session store holds is shown as [ElementClassicConnectionState.Idle]).
 */
class ElementClassicConnectionPresenter(
    private val elementClassicConnection: DefaultElementClassicConnection,
    private val sessionStore: DatabaseSessionStore,
) : Presenter<ElementClassicConnectionState> {
    @Composable
    override fun present(): ElementClassicConnectionState {
        val state = elementClassicConnection.stateFlow.collectAsState().value
        val sessions = remember { sessionStore.sessionsFlow() }.collectAsState(emptyList()).value
        return if (state is ElementClassicConnectionState.ElementClassicReady && sessions.any { it.userId == state.elementClassicSession.userId }) {
            ElementClassicConnectionState.Idle
        } else {
            state
        }
    }

    /** Metro's factory of the presenter, over the graph's two providers (the classic flow node's presenter). */
    class MetroFactory(
        private val elementClassicConnection: Provider<out DefaultElementClassicConnection>,
        private val sessionStore: Provider<out DatabaseSessionStore>,
    ) : Factory<ElementClassicConnectionPresenter> {
        override fun invoke(): ElementClassicConnectionPresenter = ElementClassicConnectionPresenter(elementClassicConnection(), sessionStore())
    }
}
