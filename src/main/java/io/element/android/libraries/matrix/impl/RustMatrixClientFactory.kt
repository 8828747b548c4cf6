package io.element.android.libraries.matrix.impl

import io.element.android.libraries.matrix.impl.paths.SessionPathsFactory
import io.element.android.libraries.sessionstorage.api.SessionData
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.gallarel.rustcomponents.sdk.ClientBuilder

/**
 * Builds the client of a stored session; [baseDirectory] is where the SDK keeps its data.
 * Each session's own directories come from [sessionPathsFactory] (by default under the files
 * directory and its sibling cache directory, as Android lays them out).
 */
class RustMatrixClientFactory(
    private val baseDirectory: File,
    private val sessionStore: DatabaseSessionStore,
    private val sessionPathsFactory: SessionPathsFactory = SessionPathsFactory(baseDirectory, File(baseDirectory.parentFile, "cache")),
) {
    fun clientBuilder(homeserverUrl: String): ClientBuilder = ClientBuilder()
        .serverNameOrHomeserverUrl(homeserverUrl)
        .sessionPath(File(baseDirectory, "sdk").path)

    fun create(sessionData: SessionData): RustMatrixClient {
        val client = clientBuilder(sessionData.homeserverUrl).restoreSession(
            org.gallarel.rustcomponents.sdk.Session(sessionData.accessToken, sessionData.userId, sessionData.deviceId, sessionData.homeserverUrl)
        )
        return RustMatrixClient(
            client,
            sessionStore,
            CoroutineScope(SupervisorJob() + Dispatchers.Default),
            sessionPathsFactory.create(sessionData.sessionPath),
        )
    }
}
