package io.element.android.libraries.matrix.impl.roomlist

import io.element.android.libraries.matrix.api.roomlist.RoomListRuler
import io.element.android.libraries.matrix.api.roomlist.RoomListService
import io.element.android.libraries.matrix.api.roomlist.RoomSummary
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.room.RustBaseRoom
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.UserId
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonObject
import org.gallarel.rustcomponents.sdk.Homeserver
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The rooms of the session, newest activity first, as of the last sync.
 */
class RustRoomListService(
    private val client: RustMatrixClient,
) : RoomListService {
    val allRooms = RoomList()

    private val mutableState = MutableStateFlow(RoomListService.State.Idle)
    override val state: StateFlow<RoomListService.State> = mutableState

    class RoomList {
        internal val mutableSummaries = MutableStateFlow<List<RoomSummary>>(emptyList())
        val summaries: StateFlow<List<RoomSummary>> = mutableSummaries
    }

    /**
     * The session's rooms as rows by index: the first [pageSize] loaded (more, a page at a time, as
     * [DynamicRoomList.updateVisibleRange] asks), the rest placeholders, following the sync while [scope] lives.
     */
    fun createRoomList(pageSize: Int, scope: CoroutineScope): DynamicRoomList {
        val rulers = MutableSharedFlow<Map<Int, RoomListRuler>>(replay = 1)
        val loadedCount = MutableStateFlow(pageSize)
        scope.launch {
            combine(allRooms.summaries, loadedCount) { summaries, loaded ->
                summaries.withIndex().associate { (index, summary) ->
                    index to if (index < loaded) RoomListRuler.Filled(summary.info) else RoomListRuler.PlaceHolder
                }
            }.collect { rulers.emit(it) }
        }
        return DynamicRoomList(rulers, pageSize, loadedCount)
    }

    /** A room list whose rows arrive as [rulers], index to row. */
    class DynamicRoomList(
        val rulers: SharedFlow<Map<Int, RoomListRuler>>,
        private val pageSize: Int,
        private val loadedCount: MutableStateFlow<Int>,
    ) {
        /** Loads the rows up to the end of the page after the one holding the last row of [range]; loaded rows stay loaded. */
        fun updateVisibleRange(range: IntRange) {
            loadedCount.update { maxOf(it, (range.last / pageSize + 2) * pageSize) }
        }
    }

    internal fun refresh() {
        allRooms.mutableSummaries.value = client.innerClient.homeserver.roomsOf(client.sessionId.value)
            .mapNotNull { (roomId, _) -> roomOrNull(RoomId(roomId)) }
            .sortedByDescending { room -> room.events.lastOrNull()?.originServerTs ?: 0L }
            .map(::buildSummaryForRoomListEntry)
        mutableState.value = RoomListService.State.Running
    }

    /** The room as the session sees it on the server; null when the session is not in it. */
    fun roomOrNull(roomId: RoomId): Homeserver.Room? = client.innerClient.homeserver.room(roomId.value, client.sessionId.value)

    /** The summary of [room] as the room list shows it: its info and its latest event that is no state, not redacted and no redaction. */
    fun buildSummaryForRoomListEntry(room: Homeserver.Room): RoomSummary {
        val baseRoom = RustBaseRoom(client, RoomId(room.roomId))
        val latest = room.events.lastOrNull { it.stateKey == null && it.redactedBecause == null && it.type != "m.room.redaction" }?.let { event ->
            // An edit's own body is its fallback ("* text"): the room list tells its new content, as the timeline does.
            val content = runCatching { Json.parseToJsonElement(event.content).jsonObject }.getOrNull()
                ?.let { it["m.new_content"] as? JsonObject ?: it }
            RoomSummary.LatestEvent(UserId(event.sender), client.innerClient.homeserver.account(event.sender)?.displayName, event.type,
                (content?.get("body") as? JsonPrimitive)?.contentOrNull, event.originServerTs, (content?.get("msgtype") as? JsonPrimitive)?.contentOrNull)
        }
        return RoomSummary(baseRoom.info(), latest).also { baseRoom.destroy() }
    }
}
