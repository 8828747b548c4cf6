/*
 * Logs out every session held in the database store, one at a time: each stored user id becomes a
 * UserId, its client is fetched or restored through the provider, and the client is then logged
 * out with its local data wiped. A session whose client cannot be obtained is logged and skipped.
 * MetroFactory builds the use case from providers.
 */
package io.element.android.features.logout.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.MatrixClientProvider
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import timber.log.Timber

class DefaultLogoutUseCase(
    private val sessionStore: DatabaseSessionStore,
    private val matrixClientProvider: MatrixClientProvider,
) {
    /**
     * ignoreSdkError is passed unchanged to every client's logout, and sessions are handled in the
     * order getAllSessions returns them, each logout finishing before the next session starts.
     */
    suspend fun logoutAll(ignoreSdkError: Boolean) {
        sessionStore
            .getAllSessions()
            .map { UserId(it.userId) }
            .forEach { sessionId ->
                Timber.d("Logging out sessionId: $sessionId")
                // fold covers only the outcome of getOrRestore, so an exception thrown by logout
                // inside onSuccess propagates and stops the remaining sessions.
                matrixClientProvider.getOrRestore(sessionId)
                    .fold(
                        onSuccess = { client ->
                            client as RustMatrixClient
                            // Log out and wipe the local data of this session.
                            client.logout(
                                wipeData = true,
                                ignoreSdkError = ignoreSdkError
                            )
                        },
                        onFailure = { throwable ->
                            Timber.e(throwable, "Failed to get or restore MatrixClient for sessionId: $sessionId")
                        }
                    )
            }
    }

    class MetroFactory(
        private val sessionStore: Provider<DatabaseSessionStore>,
        private val matrixClientProvider: Provider<out MatrixClientProvider>,
    ) : Factory<DefaultLogoutUseCase> {
        /**
         * Both providers are read on every invoke, so each call yields a new instance.
         */
        override fun invoke(): DefaultLogoutUseCase = newInstance(sessionStore(), matrixClientProvider())

        companion object {
            fun create(sessionStore: Provider<DatabaseSessionStore>, matrixClientProvider: Provider<out MatrixClientProvider>) =
                MetroFactory(sessionStore, matrixClientProvider)

            fun newInstance(sessionStore: DatabaseSessionStore, matrixClientProvider: MatrixClientProvider) =
                DefaultLogoutUseCase(sessionStore, matrixClientProvider)
        }
    }
}
