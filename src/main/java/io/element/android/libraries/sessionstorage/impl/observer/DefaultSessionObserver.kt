package io.element.android.libraries.sessionstorage.impl.observer

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.sessionstorage.api.observer.SessionListener
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Watches the stored sessions and tells the listeners which ones were added or removed since the
 * last change. The sessions present when the watch starts are the baseline, not news.
 */
class DefaultSessionObserver(
    sessionStore: DatabaseSessionStore,
    coroutineScope: CoroutineScope,
    dispatchers: CoroutineDispatchers,
) {
    private val listeners = CopyOnWriteArraySet<SessionListener>()

    init {
        coroutineScope.launch(dispatchers.io) {
            var known: Set<String>? = null
            sessionStore.sessionsFlow().collect { sessions ->
                val current = sessions.map { it.userId }.toSet()
                val previous = known
                known = current
                if (previous == null) return@collect
                (current - previous).forEach { userId -> listeners.forEach { it.onSessionCreated(userId) } }
                (previous - current).forEach { userId -> listeners.forEach { it.onSessionDeleted(userId, current.isEmpty()) } }
            }
        }
    }

    fun addListener(listener: SessionListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: SessionListener) {
        listeners.remove(listener)
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val sessionStore: Provider<out DatabaseSessionStore>,
        private val coroutineScope: Provider<out CoroutineScope>,
        private val dispatchers: Provider<out CoroutineDispatchers>,
    ) : Factory<DefaultSessionObserver> {
        override fun invoke(): DefaultSessionObserver = DefaultSessionObserver(sessionStore.invoke(), coroutineScope.invoke(), dispatchers.invoke())
    }
}
