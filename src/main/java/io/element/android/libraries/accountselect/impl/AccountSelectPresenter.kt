/*
 * Turns the stored sessions into a list of session ids for an account picker. present() maps the
 * session store's flow to a list of ids, collects it as Compose state and wraps it in
 * AccountSelectState. MetroFactory builds the presenter from a provider of the store.
 */
package io.element.android.libraries.accountselect.impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.map

data class AccountSelectState(
    val accounts: ImmutableList<SessionId>,
)

/** The accounts signed in on this phone, in the order they were signed in. */
class AccountSelectPresenter(
    private val sessionStore: DatabaseSessionStore,
) : Presenter<AccountSelectState> {
    @Composable
    override fun present(): AccountSelectState {
        // remember keeps one mapped flow across recompositions. Without it, each recomposition
        // would build a new flow, and collectAsState would restart collecting from it.
        val flow = remember { sessionStore.sessionsFlow().map { sessions -> sessions.map { SessionId(it.userId) }.toImmutableList() } }
        // The state holds an empty list until the store's flow first emits.
        val accounts by flow.collectAsState(initial = emptyList<SessionId>().toImmutableList())
        return AccountSelectState(accounts)
    }

    class MetroFactory(
        private val sessionStore: Provider<DatabaseSessionStore>,
    ) : Factory<AccountSelectPresenter> {
        override fun invoke(): AccountSelectPresenter = newInstance(sessionStore.invoke())

        companion object {
            fun create(sessionStore: Provider<DatabaseSessionStore>) = MetroFactory(sessionStore)

            fun newInstance(sessionStore: DatabaseSessionStore) = AccountSelectPresenter(sessionStore)
        }
    }
}
