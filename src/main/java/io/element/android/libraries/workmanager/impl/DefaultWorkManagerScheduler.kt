/*
 * Enqueues WorkManager requests tagged with their session and cancels a session's work by that
 * tag. It registers itself with the session observer when built, so a deleted session's tagged
 * work is cancelled.
 */
package io.element.android.libraries.workmanager.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import androidx.work.WorkManager
import androidx.work.WorkRequest
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.sessionstorage.api.observer.SessionListener
import io.element.android.libraries.sessionstorage.impl.observer.DefaultSessionObserver
import kotlinx.coroutines.CoroutineScope

/**
 * Schedules an account's background work with WorkManager, tagged with the account, and cancels
 * all of an account's work once it signs out.
 */
class DefaultWorkManagerScheduler(
    private val workManager: WorkManager,
    sessionObserver: DefaultSessionObserver,
    private val coroutineScope: CoroutineScope,
) : SessionListener {
    /**
     * Registering in the constructor means each instance hears session deletions from its creation
     * on, with no separate start call.
     */
    init {
        sessionObserver.addListener(this)
    }

    fun submit(sessionId: SessionId, request: WorkRequest.Builder<*, *>) {
        // The tag is added to the caller's builder before build, so the builder keeps it
        // afterwards.
        workManager.enqueue(request.addTag(tagOf(sessionId)).build())
    }

    fun cancel(sessionId: SessionId) {
        workManager.cancelAllWorkByTag(tagOf(sessionId))
    }

    /**
     * Runs for any deleted session, whatever wasLastSession says; the user ID is wrapped as a
     * SessionId so its tag matches the one submit added.
     */
    override suspend fun onSessionDeleted(userId: String, wasLastSession: Boolean) {
        cancel(SessionId(userId))
    }

    companion object {
        fun tagOf(sessionId: SessionId) = "session:${sessionId.value}"
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val workManager: Provider<out WorkManager>,
        private val sessionObserver: Provider<out DefaultSessionObserver>,
        private val coroutineScope: Provider<out CoroutineScope>,
    ) : Factory<DefaultWorkManagerScheduler> {
        override fun invoke(): DefaultWorkManagerScheduler = DefaultWorkManagerScheduler(workManager.invoke(), sessionObserver.invoke(), coroutineScope.invoke())
    }
}
