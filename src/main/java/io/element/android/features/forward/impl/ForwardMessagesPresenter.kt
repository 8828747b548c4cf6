package io.element.android.features.forward.impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.architecture.runCatchingUpdatingState
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.room.CurrentUserMembership
import io.element.android.libraries.matrix.api.roomlist.RoomSummary
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableSet
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toImmutableSet
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/** The rooms a message can go to, those picked, and the forward once asked for. */
data class ForwardMessagesState(
    val rooms: ImmutableList<RoomSummary>,
    val selectedRoomIds: ImmutableSet<RoomId>,
    val forwardAction: AsyncAction<Unit>,
    val eventSink: (ForwardMessagesEvent) -> Unit,
)

sealed interface ForwardMessagesEvent {
    data class ToggleRoom(val roomId: RoomId) : ForwardMessagesEvent

    /** Sends the message to the picked rooms. */
    data object Forward : ForwardMessagesEvent

    data object ClearError : ForwardMessagesEvent
}

/**
 * Forwards the message [eventId] of [room] to other joined rooms of the session: the same content, without its
 * relation to other events (reply, edit) of its own room.
 */
class ForwardMessagesPresenter(
    private val client: RustMatrixClient,
    private val room: JoinedRustRoom,
    private val eventId: EventId,
) : Presenter<ForwardMessagesState> {
    @Composable
    override fun present(): ForwardMessagesState {
        val scope = rememberCoroutineScope()
        val summaries by client.roomListService.allRooms.summaries.collectAsState()
        val rooms = summaries.filter { it.roomId != room.roomId && it.info.currentUserMembership == CurrentUserMembership.JOINED && !it.info.isSpace }
        val selected = remember { mutableStateOf(emptySet<RoomId>()) }
        val forwardAction = remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }

        fun handleEvent(event: ForwardMessagesEvent) {
            when (event) {
                is ForwardMessagesEvent.ToggleRoom -> selected.value =
                    if (event.roomId in selected.value) selected.value - event.roomId else selected.value + event.roomId
                ForwardMessagesEvent.Forward -> if (selected.value.isNotEmpty() && forwardAction.value != AsyncAction.Loading) {
                    val targets = selected.value
                    scope.launch { suspend { forward(targets) }.runCatchingUpdatingState(forwardAction) }
                }
                ForwardMessagesEvent.ClearError -> forwardAction.value = AsyncAction.Uninitialized
            }
        }

        return ForwardMessagesState(
            rooms = rooms.toImmutableList(),
            selectedRoomIds = selected.value.toImmutableSet(),
            forwardAction = forwardAction.value,
            eventSink = ::handleEvent,
        )
    }

    private suspend fun forward(targets: Set<RoomId>) {
        val event = room.liveTimeline.timelineItems.first().filterIsInstance<MatrixTimelineItem.Event>()
            .first { it.event.eventId == eventId }.event
        val json = Json.parseToJsonElement(checkNotNull(event.timelineItemDebugInfoProvider().originalJson)).jsonObject
        val type = json.getValue("type").jsonPrimitive.content
        val content = JsonObject(json.getValue("content").jsonObject - "m.relates_to")
        targets.forEach { roomId ->
            val target = checkNotNull(client.getJoinedRoom(roomId)) { "Not in $roomId" }
            try {
                target.sendRaw(type, content.toString()).getOrThrow()
            } finally {
                target.destroy()
            }
        }
    }
}
