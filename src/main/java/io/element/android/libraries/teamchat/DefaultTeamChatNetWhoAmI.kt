package io.element.android.libraries.teamchat

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.matrix.api.core.SessionId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import okhttp3.Request
import timber.log.Timber

class DefaultTeamChatNetWhoAmI(
    private val sessionStore: DatabaseSessionStore,
) {
    /**
     * Built on first use, so creating this object does no network setup.
     */
    private val httpClient by lazy { tlsPinningClient() }
    /**
     * Unknown response fields are ignored instead of failing decoding.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * The public address this phone's connection reaches the app's server from, as the server of the account
     * [sessionId] sees it; null (logged) when it can't be told.
     */
    suspend fun publicAddress(sessionId: SessionId): String? = withContext(Dispatchers.IO) {
        runCatching {
            val session = sessionStore.getSession(sessionId.value) ?: error("No session")
            val request = Request.Builder()
                .url(session.homeserverUrl.trimEnd('/') + "/_team_chat/whoami")
                .header("Authorization", "Bearer ${session.accessToken}")
                .get()
                .build()
            httpClient.newCall(request).execute().use { response ->
                check(response.isSuccessful) { "HTTP ${response.code}" }
                json.decodeFromString<WhoAmI>(response.body?.string().orEmpty()).address
            }
        }.onFailure { Timber.w(it, "TeamChat: could not tell the public address") }.getOrNull()
    }

    @Serializable
    private class WhoAmI(val address: String)

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val sessionStore: Provider<out DatabaseSessionStore>,
    ) : Factory<DefaultTeamChatNetWhoAmI> {
        override fun invoke(): DefaultTeamChatNetWhoAmI = DefaultTeamChatNetWhoAmI(sessionStore.invoke())
    }
}
