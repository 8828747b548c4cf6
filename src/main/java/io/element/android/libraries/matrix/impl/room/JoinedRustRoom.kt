package io.element.android.libraries.matrix.impl.room

import io.element.android.features.messages.impl.threads.ThreadTimeline
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomAlias
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.room.BaseRoom
import io.element.android.libraries.matrix.api.room.RoomMember
import io.element.android.libraries.matrix.api.room.history.RoomHistoryVisibility
import io.element.android.libraries.matrix.api.room.join.AllowRule
import io.element.android.libraries.matrix.api.room.join.JoinRule
import io.element.android.libraries.matrix.api.room.location.AssetType
import io.element.android.libraries.matrix.api.room.location.LastLocation
import io.element.android.libraries.matrix.api.room.location.LiveLocationShare
import io.element.android.libraries.matrix.api.room.powerlevels.RoomPowerLevelsValues
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.matrix.impl.timeline.RustTimeline
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject

/**
 * A room the session has joined: it can send, invite and read its timeline.
 */
class JoinedRustRoom(
    val baseRoom: RustBaseRoom,
) : BaseRoom by baseRoom {
    val liveTimeline = RustTimeline(baseRoom)

    /** The room's timeline of [mode]. */
    fun timelineOf(mode: Timeline.Mode): Timeline = when (mode) {
        Timeline.Mode.Live -> liveTimeline
        is Timeline.Mode.Thread -> ThreadTimeline(this, mode.threadRootId)
    }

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

    /** Sets the levels the room's `m.room.power_levels` asks for each action to [values], keeping the rest of it. */
    suspend fun updatePowerLevels(values: RoomPowerLevelsValues): Result<Unit> = runCatching {
        val room = baseRoom.server.room(roomId.value, sessionId.value) ?: error("Room $roomId is not known")
        val current = room.state["m.room.power_levels|"]?.let { id -> room.events.firstOrNull { it.eventId == id } }
            ?.let { Json.parseToJsonElement(it.content).jsonObject } ?: JsonObject(emptyMap())
        val events = (current["events"] as? JsonObject).orEmpty() + mapOf(
            "m.room.name" to JsonPrimitive(values.roomName),
            "m.room.avatar" to JsonPrimitive(values.roomAvatar),
            "m.room.topic" to JsonPrimitive(values.roomTopic),
            "m.space.child" to JsonPrimitive(values.spaceChild),
        )
        val updated = current + mapOf(
            "ban" to JsonPrimitive(values.ban),
            "invite" to JsonPrimitive(values.invite),
            "kick" to JsonPrimitive(values.kick),
            "events_default" to JsonPrimitive(values.sendEvents),
            "redact" to JsonPrimitive(values.redactEvents),
            "events" to JsonObject(events),
        )
        baseRoom.server.sendStateEvent(roomId.value, sessionId.value, "m.room.power_levels", "", JsonObject(updated).toString())
        Unit
    }

    /** Tells the room's members that the own user is typing, or no longer is. */
    suspend fun typingNotice(isTyping: Boolean): Result<Unit> = runCatching {
        baseRoom.server.setTyping(roomId.value, sessionId.value, isTyping)
    }

    /** The members typing in the room, the own user left out, refreshed on every change on the server. */
    val roomTypingMembersFlow: Flow<List<UserId>> = baseRoom.client.innerClient.changes
        // Nothing is read once the device's token was revoked (signed out from elsewhere): the last value stays.
        .mapNotNull { runCatching { baseRoom.server.typingUsers(roomId.value).filter { it != sessionId.value }.map(::UserId) }.getOrNull() }
        .distinctUntilChanged()

    /** Sets the room's name (its `m.room.name` state). */
    suspend fun setName(name: String): Result<Unit> = sendState("m.room.name", JsonObject(mapOf("name" to JsonPrimitive(name))))

    /** Sets the room's topic (its `m.room.topic` state). */
    suspend fun setTopic(topic: String): Result<Unit> = sendState("m.room.topic", JsonObject(mapOf("topic" to JsonPrimitive(topic))))

    /** Sets who may join the room; a restricted rule lets in the members of the rooms it names (its `allow` list). */
    suspend fun updateJoinRule(joinRule: JoinRule): Result<Unit> {
        val (name, rules) = when (joinRule) {
            JoinRule.Public -> "public" to null
            JoinRule.Knock -> "knock" to null
            JoinRule.Invite -> "invite" to null
            JoinRule.Private -> "private" to null
            is JoinRule.Restricted -> "restricted" to joinRule.rules
            is JoinRule.KnockRestricted -> "knock_restricted" to joinRule.rules
            is JoinRule.Custom -> joinRule.value to null
        }
        val allow = rules?.let {
            "allow" to JsonArray(
                it.map { rule ->
                    when (rule) {
                        is AllowRule.RoomMembership -> JsonObject(mapOf("type" to JsonPrimitive("m.room_membership"), "room_id" to JsonPrimitive(rule.roomId)))
                        is AllowRule.Custom -> Json.parseToJsonElement(rule.json)
                    }
                },
            )
        }
        return sendState("m.room.join_rules", JsonObject(listOfNotNull("join_rule" to JsonPrimitive(name), allow).toMap()))
    }

    /** Sets who may read the room's history (its `m.room.history_visibility` state). */
    suspend fun updateHistoryVisibility(historyVisibility: RoomHistoryVisibility): Result<Unit> {
        val value = when (historyVisibility) {
            RoomHistoryVisibility.Joined -> "joined"
            RoomHistoryVisibility.Invited -> "invited"
            RoomHistoryVisibility.Shared -> "shared"
            RoomHistoryVisibility.WorldReadable -> "world_readable"
            is RoomHistoryVisibility.Custom -> historyVisibility.value
        }
        return sendState("m.room.history_visibility", JsonObject(mapOf("history_visibility" to JsonPrimitive(value))))
    }

    /** Turns the room's encryption on (its `m.room.encryption` state); it can't be turned off again. */
    suspend fun enableEncryption(): Result<Unit> = sendState("m.room.encryption", JsonObject(mapOf("algorithm" to JsonPrimitive("m.megolm.v1.aes-sha2"))))

    /** Whether the room is published in the server's room directory. */
    suspend fun getRoomVisibility(): Result<Boolean> = runCatching { baseRoom.server.publicRooms("").any { it.roomId == roomId.value } }

    /** Publishes the room in the server's room directory, or takes it out. */
    suspend fun updateRoomVisibility(published: Boolean): Result<Unit> = runCatching {
        baseRoom.server.setDirectoryVisibility(roomId.value, sessionId.value, published)
        Unit
    }

    /** Makes [alias] the room's address (its `m.room.canonical_alias` state), by which others find the room. */
    suspend fun updateCanonicalAlias(alias: RoomAlias): Result<Unit> = sendState("m.room.canonical_alias", JsonObject(mapOf("alias" to JsonPrimitive(alias.value))))

    /** The events pinned in the room (its `m.room.pinned_events` state), in the order they were pinned. */
    fun pinnedEventIds(): List<EventId> {
        // None once the device's token was revoked: the timeline may still be mapping its last items.
        val room = runCatching { baseRoom.server.room(roomId.value, sessionId.value) }.getOrNull() ?: return emptyList()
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

    /** The live location shares running in the room (their `beacon_info` state says live), each with the last place it gave. */
    val liveLocationShares: Flow<List<LiveLocationShare>> = baseRoom.server.changes
        .mapNotNull { runCatching { baseRoom.server.room(roomId.value, sessionId.value)?.let(::liveLocationSharesOf).orEmpty() }.getOrNull() }
        .distinctUntilChanged()

    private fun liveLocationSharesOf(room: org.gallarel.rustcomponents.sdk.Homeserver.Room): List<LiveLocationShare> =
        room.state.filterKeys { it.startsWith("$BEACON_INFO|") }.values.mapNotNull { id -> room.events.firstOrNull { it.eventId == id } }.mapNotNull { info ->
            val content = Json.parseToJsonElement(info.content).jsonObject
            if (content["live"]?.jsonPrimitive?.booleanOrNull != true) return@mapNotNull null
            val start = content[TS]?.jsonPrimitive?.longOrNull ?: info.originServerTs
            val assetType = if (content[ASSET]?.jsonObject?.get("type")?.jsonPrimitive?.content == "m.pin") AssetType.PIN else AssetType.SENDER
            val last = room.events.lastOrNull { beacon ->
                beacon.type == BEACON && beacon.sender == info.stateKey && beacon.redactedBecause == null &&
                    Json.parseToJsonElement(beacon.content).jsonObject["m.relates_to"]?.jsonObject?.get("event_id")?.jsonPrimitive?.content == info.eventId
            }?.let { beacon ->
                val beaconContent = Json.parseToJsonElement(beacon.content).jsonObject
                val uri = beaconContent[LOCATION]?.jsonObject?.get("uri")?.jsonPrimitive?.content ?: return@let null
                LastLocation(uri, beaconContent[TS]?.jsonPrimitive?.longOrNull ?: beacon.originServerTs, assetType)
            }
            LiveLocationShare(info.stateKey!!, last, start, start + (content["timeout"]?.jsonPrimitive?.longOrNull ?: 0))
        }

    /** Starts the own live location share in the room, running [durationMillis] from now unless stopped. */
    suspend fun startLiveLocationShare(durationMillis: Long): Result<Unit> = runCatching {
        val content = buildJsonObject {
            put("live", true)
            put("timeout", durationMillis)
            put(TS, System.currentTimeMillis())
            putJsonObject(ASSET) { put("type", "m.self") }
        }
        baseRoom.server.sendStateEvent(roomId.value, sessionId.value, BEACON_INFO, sessionId.value, content.toString())
        Unit
    }

    /** Stops the own live location share in the room (its `beacon_info` no longer live). */
    suspend fun stopLiveLocationShare(): Result<Unit> = runCatching {
        val info = ownBeaconInfo() ?: error("No live location share of ${sessionId.value} in $roomId")
        val content = Json.parseToJsonElement(info.content).jsonObject
        baseRoom.server.sendStateEvent(roomId.value, sessionId.value, BEACON_INFO, sessionId.value, JsonObject(content + ("live" to JsonPrimitive(false))).toString())
        Unit
    }

    /** Gives the own running live share in the room the place [geoUri] (a `beacon` event). */
    suspend fun sendLiveLocation(geoUri: String): Result<Unit> = runCatching {
        val info = ownBeaconInfo()?.takeIf { Json.parseToJsonElement(it.content).jsonObject["live"]?.jsonPrimitive?.booleanOrNull == true }
            ?: error("No live location share of ${sessionId.value} in $roomId")
        val content = buildJsonObject {
            putJsonObject("m.relates_to") {
                put("rel_type", "m.reference")
                put("event_id", info.eventId)
            }
            putJsonObject(LOCATION) { put("uri", geoUri) }
            put(TS, System.currentTimeMillis())
        }
        baseRoom.server.sendEvent(roomId.value, sessionId.value, BEACON, content.toString())
        Unit
    }

    private fun ownBeaconInfo() = baseRoom.server.room(roomId.value, sessionId.value)?.let { room ->
        room.state["$BEACON_INFO|${sessionId.value}"]?.let { id -> room.events.firstOrNull { it.eventId == id } }
    }

    override fun destroy() {
        liveTimeline.close()
        baseRoom.destroy()
    }

    private companion object {
        const val BEACON_INFO = "org.matrix.msc3672.beacon_info"
        const val BEACON = "org.matrix.msc3672.beacon"
        const val LOCATION = "org.matrix.msc3488.location"
        const val ASSET = "org.matrix.msc3488.asset"
        const val TS = "org.matrix.msc3488.ts"
    }
}
