package io.element.android.libraries.matrix.impl.room

import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.room.BaseRoom
import io.element.android.libraries.matrix.api.room.RoomMember
import io.element.android.libraries.matrix.impl.timeline.RustTimeline
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * A room the session has joined: it can send, invite and read its timeline.
 */
class JoinedRustRoom(
    val baseRoom: RustBaseRoom,
) : BaseRoom by baseRoom {
    val liveTimeline = RustTimeline(baseRoom)

    val threadsListService = RustThreadsListService(baseRoom)

    suspend fun inviteUserById(id: UserId): Result<Unit> = runCatching {
        baseRoom.server.setMembership(roomId.value, sessionId.value, id.value, "invite")
    }

    suspend fun kickUser(userId: UserId, reason: String?): Result<Unit> = runCatching {
        baseRoom.server.setMembership(roomId.value, sessionId.value, userId.value, "leave")
    }

    /** Gives [userId] the power level of [role] in the room's `m.room.power_levels` state, keeping the rest of it. */
    suspend fun updateUserRole(userId: UserId, role: RoomMember.Role): Result<Unit> = runCatching {
        val room = baseRoom.server.room(roomId.value, sessionId.value) ?: error("Room $roomId is not known")
        val current = room.state["m.room.power_levels|"]?.let { id -> room.events.firstOrNull { it.eventId == id } }
            ?.let { Json.parseToJsonElement(it.content).jsonObject } ?: JsonObject(emptyMap())
        val users = (current["users"] as? JsonObject).orEmpty() + (userId.value to JsonPrimitive(role.powerLevel))
        baseRoom.server.sendStateEvent(roomId.value, sessionId.value, "m.room.power_levels", "", JsonObject(current + ("users" to JsonObject(users))).toString())
        Unit
    }

    /** Sets the room's name (its `m.room.name` state). */
    suspend fun setName(name: String): Result<Unit> = sendState("m.room.name", JsonObject(mapOf("name" to JsonPrimitive(name))))

    /** Sets the room's topic (its `m.room.topic` state). */
    suspend fun setTopic(topic: String): Result<Unit> = sendState("m.room.topic", JsonObject(mapOf("topic" to JsonPrimitive(topic))))

    /** Sets who may join the room (its `m.room.join_rules` state): `invite`, `knock` or `public`. */
    suspend fun updateJoinRule(joinRule: String): Result<Unit> = sendState("m.room.join_rules", JsonObject(mapOf("join_rule" to JsonPrimitive(joinRule))))

    /** The events pinned in the room (its `m.room.pinned_events` state), in the order they were pinned. */
    fun pinnedEventIds(): List<EventId> {
        val room = baseRoom.server.room(roomId.value, sessionId.value) ?: return emptyList()
        val pinned = room.state["m.room.pinned_events|"]?.let { id -> room.events.firstOrNull { it.eventId == id } } ?: return emptyList()
        return (Json.parseToJsonElement(pinned.content).jsonObject["pinned"] as? JsonArray).orEmpty().map { EventId(it.jsonPrimitive.content) }
    }

    /** Pins [eventId] last in the room's pinned events. */
    suspend fun pinEvent(eventId: EventId): Result<Unit> = setPinnedEvents(pinnedEventIds() - eventId + eventId)

    suspend fun unpinEvent(eventId: EventId): Result<Unit> = setPinnedEvents(pinnedEventIds() - eventId)

    private fun setPinnedEvents(eventIds: List<EventId>): Result<Unit> =
        sendState("m.room.pinned_events", JsonObject(mapOf("pinned" to JsonArray(eventIds.map { JsonPrimitive(it.value) }))))

    private fun sendState(type: String, content: JsonObject): Result<Unit> = runCatching {
        baseRoom.server.sendStateEvent(roomId.value, sessionId.value, type, "", content.toString())
        Unit
    }

    /** Sends an event of [eventType] whose content is the JSON [content]. */
    suspend fun sendRaw(eventType: String, content: String): Result<Unit> = runCatching {
        baseRoom.server.sendEvent(roomId.value, sessionId.value, eventType, content)
        Unit
    }

    override fun destroy() {
        liveTimeline.close()
        baseRoom.destroy()
    }
}
