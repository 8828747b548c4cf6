package io.element.android.appnav.root

import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/** Whether an account is signed in, and which one the app shows. */
sealed interface LoggedInState {
    data object NotLoggedIn : LoggedInState

    data class LoggedIn(val sessionId: String, val isTokenValid: Boolean) : LoggedInState
}

data class RootNavState(val loggedInState: LoggedInState)

/** The root's navigation state, from the sessions the app keeps: the latest signed-in account is shown. */
class RootNavStateFlowFactory(
    private val sessionStore: DatabaseSessionStore,
) {
    fun create(): Flow<RootNavState> = sessionStore.sessionsFlow()
        .map { sessions ->
            val latest = sessions.lastOrNull()
            RootNavState(if (latest == null) LoggedInState.NotLoggedIn else LoggedInState.LoggedIn(latest.userId, latest.isTokenValid))
        }
        .distinctUntilChanged()
}
