package io.element.android.libraries.teamchat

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
}
