/*
 * Turns a travel-mode state into JSON named by the hashed user id, stores it encrypted through the
 * travel mode's storage and cipher, and mirrors it into the shared state flows. write locks on the
 * DefaultTeamChatTravelMode instance, so concurrent writes apply to storage and flows one at a
 * time. stateFlow and hiddenRoomIdsFlow combine those flows for one account and drop repeated
 * values.
 */
package io.element.android.libraries.teamchat

import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.UserId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import org.json.JSONArray
import org.json.JSONObject

/** How a travel-mode state is stored, and the flows [DefaultTeamChatTravelMode] builds from its states. */
object TeamChatTravelMode {
    /** Stored values are named by the hex SHA-256 of the user id. */
    @JvmStatic
    fun storageKey(userId: String): String = sha256(userId)

    @JvmStatic
    fun encode(userId: UserId, state: TeamChatTravelState): String = JSONObject()
        .put("user_id", userId.value)
        .put("on", state.isOn)
        .put("room_ids", JSONArray(state.roomIds.toList()))
        .put("hides_notes", state.hidesNotes)
        .put("since", state.sinceMillis)
        .toString()

    /**
     * Reverses encode; any missing field throws JSONException, and a decoded state is always
     * marked readable.
     */
    @JvmStatic
    fun decode(text: String): Pair<UserId, TeamChatTravelState> {
        val json = JSONObject(text)
        val rooms = json.getJSONArray("room_ids")
        return UserId(json.getString("user_id")) to TeamChatTravelState(
            isOn = json.getBoolean("on"),
            roomIds = (0 until rooms.length()).map { rooms.getString(it) }.toSet(),
            hidesNotes = json.getBoolean("hides_notes"),
            sinceMillis = json.getLong("since"),
            unreadable = false,
        )
    }

    /** Encrypts and stores the account's state, then publishes it; its unreadable mark goes. */
    @JvmStatic
    fun write(travelMode: DefaultTeamChatTravelMode, userId: UserId, state: TeamChatTravelState) {
        // Holding the lock across storage and both flows keeps two concurrent calls from leaving
        // the stored state and the published map disagreeing.
        synchronized(travelMode) {
            val key = storageKey(userId.value)
            travelMode.storage.write(key, travelMode.cipher.encrypt(encode(userId, state).toByteArray(Charsets.UTF_8)))
            @Suppress("UNCHECKED_CAST")
            val states = travelMode.mutableStates as MutableStateFlow<Map<UserId, TeamChatTravelState>>
            @Suppress("UNCHECKED_CAST")
            val unreadable = travelMode.unreadableKeys as MutableStateFlow<Set<String>>
            states.value = states.value + (userId to state)
            // Removing the key clears an earlier unreadable mark, so the account's state no longer
            // counts as unreadable.
            unreadable.value = unreadable.value - key
        }
    }

    /**
     * Recomputes whenever either flow changes, but distinctUntilChanged passes on only a changed
     * result for this account.
     */
    @JvmStatic
    fun stateFlow(
        states: MutableStateFlow<Map<UserId, TeamChatTravelState>>,
        unreadable: MutableStateFlow<Set<String>>,
        userId: UserId,
    ): Flow<TeamChatTravelState> =
        combine(states, unreadable) { s, u -> DefaultTeamChatTravelMode.stateOf(s, u, userId) }.distinctUntilChanged()

    /** With travel mode on: its chosen rooms and the hidden chats; with it off, none. */
    @JvmStatic
    fun hiddenRoomIdsFlow(state: Flow<TeamChatTravelState>, hiddenChats: Flow<Set<RoomId>>): Flow<Set<RoomId>> =
        combine(state, hiddenChats) { travel, hidden ->
            if (travel.isOn) travel.roomIds.map(::RoomId).toSet() + hidden else emptySet()
        }.distinctUntilChanged()
}
