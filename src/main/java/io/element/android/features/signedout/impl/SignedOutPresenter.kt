package io.element.android.features.signedout.impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.rememberCoroutineScope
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
    }

    @Composable
    override fun present(): SignedOutState {
        val scope = rememberCoroutineScope()
        val signedOutSession by produceState<SessionData?>(null) { value = sessionStore.getSession(sessionId) }
        return SignedOutState(
            appName = buildMeta.applicationName,
            signedOutSession = signedOutSession,
            eventSink = { event ->
                when (event) {
                    SignedOutEvent.SignInAgain -> scope.launch { sessionStore.removeSession(sessionId) }
                }
            },
        )
    }
}
