/*
 * Turns raw WebSocket text into a frame, returning null for blank or unparsable input.
 */
package io.element.android.libraries.pushproviders.teamchat

import kotlinx.serialization.json.Json

object TeamChatPushMessageParser {
    val json =
        Json {
            ignoreUnknownKeys = true
            isLenient = true
        }

    fun parseJson(text: String?): TeamChatPushFrame? {
        val trimmed = text?.trim().orEmpty()
        if (trimmed.isEmpty()) return null
        // Malformed JSON is caught here and becomes null, so the caller drops that frame.
        return runCatching { json.decodeFromString(TeamChatPushFrame.serializer(), trimmed) }.getOrNull()
    }
}
