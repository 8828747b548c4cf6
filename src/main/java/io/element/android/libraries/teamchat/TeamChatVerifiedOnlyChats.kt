package io.element.android.libraries.teamchat

import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonPrimitive

/**
 * Client-side verified-only chat check.
 */
interface TeamChatVerifiedOnlyChats {
    class NotAllowedException(message: String) : Exception(message)

    /**
     * Snapshot of the verified-only rooms.
     */
    val verifiedOnlyChats: StateFlow<Set<RoomId>>

    fun isVerifiedOnly(roomId: RoomId): Boolean = verifiedOnlyChats.value.contains(roomId)

    /**
     * Emits on every change to the set, so collectors may see repeated equal values.
     */
    fun isVerifiedOnlyFlow(roomId: RoomId): Flow<Boolean> = verifiedOnlyChats.map { it.contains(roomId) }

    /** Reads the room's verified-only state from the server into the set. */
    suspend fun refresh(sessionId: SessionId, roomId: RoomId): Result<Unit>

    /** Sets the room's verified-only state on the server, then in the set. */
    suspend fun setVerifiedOnly(sessionId: SessionId, roomId: RoomId, verifiedOnly: Boolean): Result<Unit>

    companion object {
        /**
         * Unknown keys are ignored so extra fields in the content never cause a parse failure.
         */
        val json: Json = Json { ignoreUnknownKeys = true }

        /**
         * null when the content can't be parsed as a JSON object; false when
         * "enabled" is absent.
         */
        fun enabledInContent(content: String): Boolean? {
            return try {
                val element = json.parseToJsonElement(content)
                // Valid JSON that is an array or a primitive has no "enabled" key to read, so it
                // is treated as unparseable.
                val obj = element as? JsonObject ?: return null
                // Yields true only for a JSON boolean true. A missing key, a non-boolean value or
                // the string "true" all give false.
                obj["enabled"]?.jsonPrimitive?.booleanOrNull == true
            } catch (_: Throwable) {
                null
            }
        }
    }
}
