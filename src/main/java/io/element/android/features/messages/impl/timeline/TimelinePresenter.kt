package io.element.android.features.messages.impl.timeline

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import io.element.android.features.messages.impl.timeline.factories.TimelineItemsFactory
import io.element.android.features.messages.impl.timeline.model.TimelineItem
import io.element.android.features.messages.impl.typing.TypingNotificationState
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.timeline.ReceiptType
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.teamchat.DefaultTeamChatDeletedChats
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenMessages
import io.element.android.libraries.teamchat.TeamChatDisappearingMessages
import io.element.android.libraries.teamchat.TeamChatServerClock
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * The presenter of a room's timeline: the room's text, media and removed messages, newest first ([TimelineItemsFactory]),
 * following the timeline its [TimelineController] makes active. Events hidden here only, expired disappearing messages
 * and those from before the chat was cleared are left out ([TimelinePresenterHiddenItemsLambda]); an expiring message
 * leaves the list when its time comes. Who is typing in the room comes from the [typingNotificationPresenter].
 */
class TimelinePresenter(
    timelineItemsFactoryCreator: TimelineItemsFactory.Creator,
    val room: JoinedRustRoom,
    private val dispatchers: CoroutineDispatchers,
    val sessionCoroutineScope: CoroutineScope,
    private val controller: TimelineController,
    private val disappearingMessages: TeamChatDisappearingMessages,
    private val hiddenMessages: DefaultTeamChatHiddenMessages,
    private val deletedChats: DefaultTeamChatDeletedChats,
    private val typingNotificationPresenter: Presenter<TypingNotificationState>,
) : Presenter<TimelineState> {
    private val timelineItemsFactory = timelineItemsFactoryCreator.create()

    @OptIn(ExperimentalCoroutinesApi::class)
    @Composable
    override fun present(): TimelineState {
        val items by remember { controller.activeTimelineFlow().flatMapLatest { it.timelineItems }
            .map { timelineItemsFactory.createTimelineItems(it, room.pinnedEventIds()) } }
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
        val typingNotificationState = typingNotificationPresenter.present()
        return TimelineState(timelineItems = visibleItems, isLive = true, eventSink = ::handleEvent, typingNotificationState = typingNotificationState)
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
}
