package io.element.android.libraries.teamchat

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import kotlinx.serialization.json.Json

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

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val sessionStore: Provider<out DatabaseSessionStore>,
    ) : Factory<DefaultTeamChatNetWhoAmI> {
        override fun invoke(): DefaultTeamChatNetWhoAmI = DefaultTeamChatNetWhoAmI(sessionStore.invoke())
    }
}
