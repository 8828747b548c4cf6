package io.element.android.libraries.matrix.impl.room

import io.element.android.libraries.matrix.api.core.EventId
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * The room's threads: the root events that thread replies (`m.relates_to` with `rel_type`
 * `m.thread`) point at, newest first, paged in one page per [paginate].
 */
class RustThreadsListService(
    private val room: RustBaseRoom,
) {
    private val mutableThreadRoots = MutableStateFlow<List<EventId>>(emptyList())
    val threadRoots: StateFlow<List<EventId>> = mutableThreadRoots

    /** Loads the next, older page of thread roots. */
    suspend fun paginate(): Result<Unit> = runCatching {
        val events = room.server.room(room.roomId.value, room.sessionId.value)?.events.orEmpty()
        val rootIds = events.mapNotNull { event -> threadRootOf(event.content) }.toSet()
        val roots = events.filter { it.eventId in rootIds }.reversed().map { EventId(it.eventId) }
        mutableThreadRoots.value = roots.take(mutableThreadRoots.value.size + PAGE_SIZE)
    }

    /** The events of the thread under [root] as the room keeps them now: the root and the answers in the thread. */
    fun threadEventIds(root: EventId): Set<EventId> =
        room.server.room(room.roomId.value, room.sessionId.value)?.events.orEmpty()
            .filter { it.eventId == root.value || threadRootOf(it.content) == root.value }
            .mapTo(HashSet()) { EventId(it.eventId) }

    private fun threadRootOf(content: String): String? =
        (Json.parseToJsonElement(content).jsonObject["m.relates_to"] as? JsonObject)
            ?.takeIf { it["rel_type"]?.jsonPrimitive?.content == "m.thread" }
            ?.get("event_id")?.jsonPrimitive?.content

    private companion object {
        const val PAGE_SIZE = 20
    }
}
