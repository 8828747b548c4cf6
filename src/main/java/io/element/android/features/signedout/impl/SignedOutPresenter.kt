/*
 * Presents one session's signed-out state. present() loads that session's stored data in the
 * background and offers a single event, SignInAgain, which removes the session from the store.
 * Factory.Impl forwards to MetroFactory, which pulls the store and build metadata from their
 * providers on each create.
 */
package io.element.android.features.signedout.impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.rememberCoroutineScope
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.sessionstorage.api.SessionData
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import kotlinx.coroutines.launch

/**
 * The screen of a session that the server signed out: signing in again forgets the session, so that
 * the app goes back to its sign-in screen.
 */
class SignedOutPresenter(
    private val sessionId: String,
    private val sessionStore: DatabaseSessionStore,
    private val buildMeta: BuildMeta,
) : Presenter<SignedOutState> {
    fun interface Factory {
        fun create(sessionId: String): SignedOutPresenter

        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(sessionId: String): SignedOutPresenter = delegateFactory.invoke(sessionId)
        }
    }

    @Composable
    override fun present(): SignedOutState {
        val scope = rememberCoroutineScope()
        // Starts as null and becomes the stored session once getSession returns; with no keys the
        // load runs when the presenter enters composition and is not restarted on recomposition,
        // and a missing session leaves it null.
        val signedOutSession by produceState<SessionData?>(null) { value = sessionStore.getSession(sessionId) }
        return SignedOutState(
            appName = buildMeta.applicationName,
            signedOutSession = signedOutSession,
            eventSink = { event ->
                when (event) {
                    // Launched on the composition's scope, so leaving the screen before the
                    // removal completes cancels it.
                    SignedOutEvent.SignInAgain -> scope.launch { sessionStore.removeSession(sessionId) }
                }
            },
        )
    }

    class MetroFactory(
        private val sessionStore: Provider<DatabaseSessionStore>,
        private val buildMeta: Provider<BuildMeta>,
    ) {
        fun invoke(sessionId: String): SignedOutPresenter = newInstance(sessionId, sessionStore.invoke(), buildMeta.invoke())

        companion object {
            fun create(sessionStore: Provider<DatabaseSessionStore>, buildMeta: Provider<BuildMeta>) = MetroFactory(sessionStore, buildMeta)

            fun newInstance(sessionId: String, sessionStore: DatabaseSessionStore, buildMeta: BuildMeta) =
                SignedOutPresenter(sessionId, sessionStore, buildMeta)
        }
    }
}
