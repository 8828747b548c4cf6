package io.element.android.libraries.matrix.api.core

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.longOrNull

/**
 * Disappearing messages: the send path stamps each outgoing message with the instant it expires
 * at, and readers take it back from the event's JSON.
 */
object TeamChatMessageExpiry {
    /** The content key holding the expiry instant, in milliseconds since the epoch. */
    const val CONTENT_KEY = "app.teamchat.expires_at"

    /** Gives the expiry instant of a message sent now in the room, or null when it doesn't expire. */
    @Volatile
    var outgoingExpiresAt: (RoomId) -> Long? = { null }

    /** The expiry instant in an event's original JSON (its content, or the event itself), or null. */
    fun expiresAtIn(originalJson: String?): Long? {
        val event = originalJson?.let { runCatching { Json.parseToJsonElement(it) as? JsonObject }.getOrNull() } ?: return null
        val content = event["content"] as? JsonObject ?: event
        return (content[CONTENT_KEY] as? JsonPrimitive)?.longOrNull
    }
}
