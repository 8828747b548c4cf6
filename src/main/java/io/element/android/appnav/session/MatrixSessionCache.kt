/*
 * Keeps one client per session and loads missing clients through the authentication service.
 * getOrNull is a lock-guarded map lookup that hides clients which are shutting down. getOrRestore
 * runs restores one at a time behind a mutex, so two callers asking for the same session can't
 * both restore it; it then stores the new client and starts its sync if a sync factory was given.
 */
package io.element.android.appnav.session

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.MatrixClientProvider
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.auth.RustMatrixAuthenticationService
import io.element.android.services.analytics.api.AnalyticsService
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Keeps the loaded client of each session, restoring it from the session store the first time it is asked for.
 * A restored session's sync is started through [syncOrchestratorFactory] when one is given.
 */
class MatrixSessionCache(
    private val authenticationService: RustMatrixAuthenticationService,
    private val syncOrchestratorFactory: SyncOrchestrator.Factory? = null,
    private val analyticsService: AnalyticsService? = null,
) : MatrixClientProvider {
    /**
     * Guarded by synchronized on the map itself, since getOrNull can be called from any thread
     * without taking the mutex.
     */
    private val clients = mutableMapOf<SessionId, RustMatrixClient>()
    private val mutex = Mutex()

    override fun getOrNull(sessionId: SessionId): RustMatrixClient? =
        synchronized(clients) { clients[sessionId]?.takeUnless { it.isShuttingDown.get() } }

    override suspend fun getOrRestore(sessionId: SessionId): Result<RustMatrixClient> = mutex.withLock {
        // Checked again under the mutex, so a caller that waited picks up a client that the
        // previous holder of the lock just restored.
        getOrNull(sessionId)?.let { return Result.success(it) }
        // On failure the Result is returned as it is and nothing is cached, so the next call tries
        // again. A cached client that is shutting down is overwritten here by the newly restored
        // one.
        authenticationService.restoreSession(sessionId).onSuccess { client ->
            synchronized(clients) { clients[sessionId] = client }
            syncOrchestratorFactory?.create(client)?.start()
        }
    }

    class MetroFactory(
        private val authenticationService: Provider<RustMatrixAuthenticationService>,
        private val syncOrchestratorFactory: Provider<out SyncOrchestrator.Factory>,
        private val analyticsService: Provider<out AnalyticsService>,
    ) : Factory<MatrixSessionCache> {
        override fun invoke(): MatrixSessionCache =
            newInstance(authenticationService(), syncOrchestratorFactory(), analyticsService())

        companion object {
            fun create(
                authenticationService: Provider<RustMatrixAuthenticationService>,
                syncOrchestratorFactory: Provider<out SyncOrchestrator.Factory>,
                analyticsService: Provider<out AnalyticsService>,
            ) = MetroFactory(authenticationService, syncOrchestratorFactory, analyticsService)

            fun newInstance(
                authenticationService: RustMatrixAuthenticationService,
                syncOrchestratorFactory: SyncOrchestrator.Factory,
                analyticsService: AnalyticsService,
            ) = MatrixSessionCache(authenticationService, syncOrchestratorFactory, analyticsService)
        }
    }
}
