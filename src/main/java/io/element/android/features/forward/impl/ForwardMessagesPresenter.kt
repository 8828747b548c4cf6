package io.element.android.features.forward.impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.teamchat.DefaultTeamChatContentRestriction
import io.element.android.libraries.teamchat.DefaultTeamChatSessionSendGuard
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/** The forward once asked for, with the rooms it went to. */
data class ForwardMessagesState(
    val forwardAction: AsyncAction<List<RoomId>>,
    val eventSink: (ForwardMessagesEvent) -> Unit,
)

sealed interface ForwardMessagesEvent {
    /** Sends the message to the rooms picked. */
    data class Forward(val roomIds: List<RoomId>) : ForwardMessagesEvent

    data object ClearError : ForwardMessagesEvent
}

/**
 * Forwards the message of [params] (its event in its room) to joined rooms of the session: the same content,
 * without its relation to other events (reply, edit) of its own room. The forward runs in the session's scope, so
 * it goes on when the screen closes. A message of a room whose content is restricted ([contentRestriction]) does
 * not leave it, and no room the [sendGuard] blocks a send to gets it.
 */
class ForwardMessagesPresenter(
    private val params: DefaultForwardEntryPoint.Params,
    private val sessionCoroutineScope: CoroutineScope,
    private val contentRestriction: DefaultTeamChatContentRestriction,
    private val sendGuard: DefaultTeamChatSessionSendGuard,
) : Presenter<ForwardMessagesState> {
    fun interface Factory {
        fun create(params: DefaultForwardEntryPoint.Params): ForwardMessagesPresenter

        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(params: DefaultForwardEntryPoint.Params): ForwardMessagesPresenter = delegateFactory.invoke(params)
        }
    }

    /** Metro's factory in the form the graph calls. */
    class MetroFactory(
        private val sessionCoroutineScope: Provider<*>,
        private val contentRestriction: Provider<*>,
        private val sendGuard: Provider<*>,
    ) {
        fun invoke(params: DefaultForwardEntryPoint.Params): ForwardMessagesPresenter = ForwardMessagesPresenter(
            params,
            sessionCoroutineScope.invoke() as CoroutineScope,
            contentRestriction.invoke() as DefaultTeamChatContentRestriction,
            sendGuard.invoke() as DefaultTeamChatSessionSendGuard,
        )
    }

    private val forwardAction = mutableStateOf<AsyncAction<List<RoomId>>>(AsyncAction.Uninitialized)

    @Composable
    override fun present(): ForwardMessagesState {
        fun handleEvent(event: ForwardMessagesEvent) {
            when (event) {
                is ForwardMessagesEvent.Forward -> if (event.roomIds.isNotEmpty() && forwardAction.value != AsyncAction.Loading) {
                    forwardAction.value = AsyncAction.Loading
                    sessionCoroutineScope.launch {
                        forwardAction.value = runCatching { forward(event.roomIds) }
                            .fold({ AsyncAction.Success(event.roomIds) }, { AsyncAction.Failure(it) })
                    }
                }
                ForwardMessagesEvent.ClearError -> forwardAction.value = AsyncAction.Uninitialized
            }
        }

        return ForwardMessagesState(
            forwardAction = forwardAction.value,
            eventSink = ::handleEvent,
        )
    }

    private suspend fun forward(targets: List<RoomId>) {
        val room = params.room
        check(!contentRestriction.isRestricted(room.roomId)) { "The content of ${room.roomId} may not leave it" }
        val event = room.liveTimeline.timelineItems.first().filterIsInstance<MatrixTimelineItem.Event>()
            .first { it.event.eventId == params.eventId }.event
        val json = Json.parseToJsonElement(checkNotNull(event.timelineItemDebugInfoProvider().originalJson)).jsonObject
        val type = json.getValue("type").jsonPrimitive.content
        val content = JsonObject(json.getValue("content").jsonObject - "m.relates_to")
        targets.forEach { roomId ->
            check(sendGuard.blockReason(roomId, strictFreshCheck = false) == null) { "No send to $roomId now" }
            checkNotNull(room.baseRoom.client.getJoinedRoom(roomId)) { "Not in $roomId" }.destroy()
        }
        targets.forEach { roomId ->
            val target = checkNotNull(room.baseRoom.client.getJoinedRoom(roomId)) { "Not in $roomId" }
            try {
                target.sendRaw(type, content.toString()).getOrThrow()
            } finally {
                target.destroy()
            }
        }
    }
}
