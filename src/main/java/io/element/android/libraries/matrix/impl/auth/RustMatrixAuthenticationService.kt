package io.element.android.libraries.matrix.impl.auth

import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.RustMatrixClientFactory
import io.element.android.libraries.sessionstorage.api.SessionData
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.teamchat.TeamChatAuthBridge

/**
 * Signs in with a password on the chosen homeserver and keeps the new session in the session store.
 */
class RustMatrixAuthenticationService(
    private val rustMatrixClientFactory: RustMatrixClientFactory,
    private val sessionStore: DatabaseSessionStore,
) {
    private var homeserver: String? = null

    suspend fun setHomeserver(homeserver: String): Result<Unit> = runCatching { this.homeserver = homeserver }

    suspend fun login(username: String, password: String): Result<SessionId> = runCatching {
        val homeserverUrl = homeserver ?: error("No homeserver set")
        val session = rustMatrixClientFactory.clientBuilder(homeserverUrl).login(username, password, DEVICE_NAME).session()
        sessionStore.addSession(
            SessionData(
                userId = session.userId,
                deviceId = session.deviceId,
                accessToken = session.accessToken,
                homeserverUrl = session.homeserverUrl,
                loginType = "PASSWORD",
                sessionPath = session.userId,
            )
        )
        TeamChatAuthBridge.update(session.accessToken)
        SessionId(session.userId)
    }

    /** The client of a stored session, or a failure when the store has none or the server signed it out. */
    suspend fun restoreSession(sessionId: SessionId): Result<RustMatrixClient> = runCatching {
        val sessionData = sessionStore.getSession(sessionId.value) ?: error("No session stored for $sessionId")
        rustMatrixClientFactory.create(sessionData).also { TeamChatAuthBridge.update(sessionData.accessToken) }
    }

    private companion object {
        const val DEVICE_NAME = "TeamChat Android"
    }
}
