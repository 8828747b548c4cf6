package io.element.android.features.messages.impl.timeline

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import io.element.android.features.messages.impl.timeline.model.TimelineItem
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemImageContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemRedactedContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemTextContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemVideoContent
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.TeamChatMessageExpiry
import io.element.android.libraries.matrix.api.media.MediaSource
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.ReceiptType
import io.element.android.libraries.matrix.api.timeline.item.event.EmoteMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.ImageMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.MessageContent
import io.element.android.libraries.matrix.api.timeline.item.event.NoticeMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.ProfileDetails
import io.element.android.libraries.matrix.api.timeline.item.event.RedactedContent
import io.element.android.libraries.matrix.api.timeline.item.event.TextMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.VideoMessageType
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.teamchat.DefaultTeamChatDeletedChats
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenMessages
import io.element.android.libraries.teamchat.TeamChatDisappearingMessages
import io.element.android.libraries.teamchat.TeamChatServerClock
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import timber.log.Timber

/**
 * The presenter of a room's timeline: the room's text messages and removed messages, newest first, following the
 * live timeline. Events hidden here only, expired disappearing messages and those from before the chat was cleared
 * are left out ([TimelinePresenterHiddenItemsLambda]); an expiring message leaves the list when its time comes.
 */
class TimelinePresenter(
    val room: JoinedRustRoom,
    val sessionCoroutineScope: CoroutineScope,
    private val dispatchers: CoroutineDispatchers,
    private val disappearingMessages: TeamChatDisappearingMessages,
    private val hiddenMessages: DefaultTeamChatHiddenMessages,
    private val deletedChats: DefaultTeamChatDeletedChats,
) : Presenter<TimelineState> {
    @Composable
    override fun present(): TimelineState {
        val items by remember { room.liveTimeline.timelineItems.map { it.toTimelineItems() } }
            .collectAsState(persistentListOf())
        val hiddenItems by remember { hiddenItemsFlow() }.collectAsState(null)
        var now by remember { mutableLongStateOf(TeamChatServerClock.now()) }
        var visibleItems by remember { mutableStateOf<ImmutableList<TimelineItem>>(persistentListOf()) }
        LaunchedEffect(items, hiddenItems, now) {
            val hidden = hiddenItems ?: return@LaunchedEffect
            @Suppress("UNCHECKED_CAST")
            val filter = TimelinePresenterHiddenItemsLambda(items, hidden, now, null)
                as suspend CoroutineScope.() -> Pair<ImmutableList<TimelineItem>, Long?>
            val (visible, nextExpiryAt) = withContext(dispatchers.computation, filter)
            visibleItems = visible
            if (nextExpiryAt != null) {
                delay(nextExpiryAt - now)
                now = TeamChatServerClock.now()
            }
        }
        return TimelineState(timelineItems = visibleItems, isLive = true, eventSink = ::handleEvent)
    }

    private fun handleEvent(event: TimelineEvent) {
        when (event) {
            TimelineEvent.MarkAllAsRead -> sessionCoroutineScope.launch {
                room.markAsRead(ReceiptType.READ).onFailure { Timber.e(it, "Failed to mark ${room.roomId} as read") }
            }
        }
    }

    private fun hiddenItemsFlow(): Flow<TeamChatHiddenItems> = combine(
        disappearingMessages.lifetimes.map { it[room.roomId.value] },
        hiddenMessages.hiddenFlow(room.sessionId, room.roomId),
        deletedChats.deletedAt.map { it["${room.sessionId.value}|${room.roomId.value}"] },
    ) { lifetime, hidden, clearedAt ->
        TeamChatHiddenItems(
            hiddenEventIds = hidden.mapTo(HashSet(), ::EventId),
            lifetime = lifetime,
            expiredBefore = listOfNotNull(clearedAt, disappearingMessages.expiredBefore(room.roomId)).maxOrNull(),
        )
    }.distinctUntilChanged()

    private fun List<MatrixTimelineItem>.toTimelineItems(): ImmutableList<TimelineItem> =
        filterIsInstance<MatrixTimelineItem.Event>().mapNotNull { item ->
            val event = item.event
            val content = when (val content = event.content) {
                RedactedContent -> TimelineItemRedactedContent
                is MessageContent -> when (val type = content.type) {
                    is TextMessageType -> TimelineItemTextContent(type.body, type.formatted)
                    is NoticeMessageType -> TimelineItemTextContent(type.body, type.formatted)
                    is EmoteMessageType -> TimelineItemTextContent(type.body, type.formatted)
                    is ImageMessageType -> TimelineItemImageContent(MediaSource(type.url ?: return@mapNotNull null), null, mimeTypeOf(item, "image/*"))
                    is VideoMessageType -> TimelineItemVideoContent(MediaSource(type.url ?: return@mapNotNull null), null, mimeTypeOf(item, "video/*"))
                    else -> return@mapNotNull null
                }
                else -> return@mapNotNull null
            }
            TimelineItem.Event(
                id = item.uniqueId,
                eventId = event.eventId,
                isMine = event.isOwn,
                senderId = event.sender,
                senderDisplayName = (event.senderProfile as? ProfileDetails.Ready)?.displayName,
                content = content,
                sentTimeMillis = event.timestamp,
                teamChatExpiresAt = TeamChatMessageExpiry.expiresAtIn(event.timelineItemDebugInfoProvider().originalJson),
            )
        }.asReversed().toImmutableList()

    /** The media's type as its event's content info gives it, [fallback] when the event gives none. */
    private fun mimeTypeOf(item: MatrixTimelineItem.Event, fallback: String): String = runCatching {
        val event = Json.parseToJsonElement(item.event.timelineItemDebugInfoProvider().originalJson.orEmpty()).jsonObject
        event["content"]?.jsonObject?.get("info")?.jsonObject?.get("mimetype")?.jsonPrimitive?.content
    }.getOrNull() ?: fallback
}
