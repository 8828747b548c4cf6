/*
 * Turns a space's children on the server into SpaceRoom values, and reads them again each time the
 * server reports a change. Each emission of server.changes asks the server for the space's
 * children as this session sees them, and maps every room through spaceRoomOf. That function reads
 * a room's current state by looking up the event id stored under each state key and parsing that
 * event's JSON content. A list equal to the previous one is dropped, so collectors get a new list
 * only when something in it changed.
 */
package io.element.android.libraries.matrix.impl.spaces

import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.room.CurrentUserMembership
import io.element.android.libraries.matrix.api.room.join.AllowRule
import io.element.android.libraries.matrix.api.room.join.JoinRule
import io.element.android.libraries.matrix.api.spaces.SpaceRoom
import io.element.android.libraries.matrix.impl.RustMatrixClient
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.gallarel.rustcomponents.sdk.Homeserver

/**
 * The rooms of the space [spaceId] as the own user sees them (the space's `m.space.child` rooms, with the user's
 * membership in each), kept up to date with the server.
 */
class RustSpaceRoomList(
    private val client: RustMatrixClient,
    val spaceId: RoomId,
) {
    private val server = client.innerClient.homeserver

    /**
     * The flow is cold: each collector runs its own mapping of server.changes, and no list appears
     * until server.changes emits.
     */
    val spaceRooms: Flow<List<SpaceRoom>> = server.changes
        .map { server.spaceChildren(spaceId.value, client.sessionId.value).map(::spaceRoomOf) }
        .distinctUntilChanged()

    private fun spaceRoomOf(room: Homeserver.Room): SpaceRoom {
        // State is looked up under the type followed by "|" and an empty state key, so only the
        // state event with an empty state_key counts. A missing key, or an id with no matching
        // event in room.events, gives null, and so does every field read from it.
        fun stateContent(type: String): JsonObject? = room.state["$type|"]
            ?.let { id -> room.events.firstOrNull { it.eventId == id } }
            ?.let { Json.parseToJsonElement(it.content).jsonObject }
        fun stateValue(type: String, key: String): String? = stateContent(type)?.get(key)?.jsonPrimitive?.content
        // An allow array that is missing or is not an array gives an empty list. An entry becomes
        // RoomMembership only when it is an object with type m.room_membership and a room_id. Any
        // other entry is kept as Custom, holding its JSON text.
        fun allowRules(): List<AllowRule> = (stateContent("m.room.join_rules")?.get("allow") as? JsonArray).orEmpty().map { rule ->
            val roomId = (rule as? JsonObject)?.get("room_id")?.jsonPrimitive?.content
            // For example, {"type":"m.room_membership","room_id":"!a:x"} gives
            // RoomMembership("!a:x"), while {"type":"m.room_membership"} with no room_id gives
            // Custom holding that object's text.
            if (roomId != null && rule["type"]?.jsonPrimitive?.content == "m.room_membership") AllowRule.RoomMembership(roomId) else AllowRule.Custom(rule.toString())
        }
        // The display name falls back to the raw room id when there is no m.room.name. A
        // membership other than the five listed, or none at all, leaves state null. Any join_rule
        // value not listed becomes Custom carrying that string.
        return SpaceRoom(
            roomId = RoomId(room.roomId),
            displayName = stateValue("m.room.name", "name") ?: room.roomId,
            avatarUrl = stateValue("m.room.avatar", "url"),
            roomTopic = stateValue("m.room.topic", "topic"),
            state = when (room.members[client.sessionId.value]) {
                "join" -> CurrentUserMembership.JOINED
                "invite" -> CurrentUserMembership.INVITED
                "knock" -> CurrentUserMembership.KNOCKED
                "ban" -> CurrentUserMembership.BANNED
                "leave" -> CurrentUserMembership.LEFT
                else -> null
            },
            // As the room's own info reads it: no join rule is invite only.
            joinRule = when (val rule = stateValue("m.room.join_rules", "join_rule")) {
                "public" -> JoinRule.Public
                null, "invite" -> JoinRule.Invite
                "knock" -> JoinRule.Knock
                "private" -> JoinRule.Private
                "restricted" -> JoinRule.Restricted(allowRules())
                "knock_restricted" -> JoinRule.KnockRestricted(allowRules())
                else -> JoinRule.Custom(rule)
            },
            isSpace = stateValue("m.room.create", "type") == "m.space",
        )
    }
}
