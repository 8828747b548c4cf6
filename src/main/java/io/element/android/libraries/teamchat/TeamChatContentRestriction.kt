package io.element.android.libraries.teamchat

import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.timeline.item.event.EventContent
import io.element.android.libraries.matrix.api.timeline.item.event.OtherState
import io.element.android.libraries.matrix.api.timeline.item.event.StateContent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonPrimitive

/**
 * A room's own restriction on specific content (TeamChat).
 */
interface TeamChatContentRestriction {
    /** The ids of the rooms that are currently restricted. */
    val restrictedChats: StateFlow<Set<String>>

    /**
     * Whether the room is currently restricted.
     */
    fun isRestricted(roomId: RoomId): Boolean {
        return roomId.value in restrictedChats.value
    }

    /**
     * The same thing, as Flow.
     */
    fun isRestrictedFlow(roomId: RoomId): Flow<Boolean> {
        // distinctUntilChanged drops emissions where other rooms change but this room's membership
        // does not.
        return restrictedChats.map { roomId.value in it }
            .distinctUntilChanged()
    }

    /**
     * A single registered change of the restriction at [timestamp].
     * [enabled] is null when the event could not be read.
     */
    class Change(val timestamp: Long, val enabled: Boolean?) {
        /**
         * Compares timestamp and enabled, the same fields hashCode uses, so equal changes hash
         * alike.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Change) return false

            if (timestamp != other.timestamp) return false
            if (enabled != other.enabled) return false

            return true
        }

        override fun hashCode(): Int {
            var result = timestamp.hashCode()
            // A null enabled hashes as 0.
            result = 31 * result + (enabled?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Change(timestamp=$timestamp, enabled=$enabled)"
        }
    }

    class NotAllowedException(message: String) : Exception(message)

    /** A change event was shown in the chat: an enabling one applies at once, then the state is read again. */
    suspend fun onChangeShown(sessionId: String, roomId: String, change: Change)

    /** Reads the chat's `app.teamchat.restrict_content` state. */
    suspend fun refresh(sessionId: String, roomId: String): Result<Unit>

    /** Whether the chat is restricted: null until its state was read from the server, then the local value. */
    fun watchIsRestricted(sessionId: String, roomId: String): Flow<Boolean?> = flow {
        emit(null)
        refresh(sessionId, roomId)
        emitAll(isRestrictedFlow(RoomId(roomId)))
    }

    /** Sets the chat's `app.teamchat.restrict_content` state; refused with [NotAllowedException]. */
    suspend fun setRestricted(sessionId: String, roomId: String, restricted: Boolean): Result<Unit>

    companion object {
        private val json = Json {
            useAlternativeNames = false
        }

        /**
         * Reads the `enabled` field from the content of an `app.teamchat.restrict_content` event.
         * Null when the event cannot be read or has no content; false when the field is missing
         * or not `true`.
         */
        fun enabledInEvent(contentRaw: String?): Boolean? {
            if (contentRaw == null) return null
            // Malformed JSON throws inside runCatching and ends up as null.
            return runCatching {
                // A top-level value that is not an object, or one with no object under "content",
                // gives null rather than false.
                val content = (json.parseToJsonElement(contentRaw) as? JsonObject)
                    ?.get("content") as? JsonObject ?: return null
                // Only a JSON true counts; "true" as a string, 1 or null all give false.
                content["enabled"]?.jsonPrimitive?.booleanOrNull == true
            }.getOrNull()
        }

        /**
         * Whether this content is a state event that changes the restriction.
         */
        fun EventContent.isChange(): Boolean {
            // Only custom state events of this exact type count; message events and other state
            // types give false.
            return ((this as? StateContent)?.content as? OtherState.Custom)?.eventType == "app.teamchat.restrict_content"
        }
    }
}
