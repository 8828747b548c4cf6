package io.element.android.features.messages.impl.timeline

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import io.element.android.features.messages.impl.userEventPermissionsState
import io.element.android.features.space.impl.root.SpaceViewKtExternalSyntheticLambda0
import io.element.android.features.location.impl.live.DefaultActiveLiveLocationShareManager
import io.element.android.features.messages.impl.MessagesNavigator
import io.element.android.features.messages.impl.voicemessages.timeline.DefaultRedactedVoiceMessageManager
import io.element.android.features.poll.impl.actions.DefaultEndPollAction
import io.element.android.features.poll.impl.actions.DefaultSendPollResponseAction
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.preferences.impl.store.DefaultSessionPreferencesStore
import io.element.android.libraries.teamchat.DefaultTeamChatAdminInsights
import io.element.android.libraries.teamchat.TeamChatContentRestriction
import io.element.android.libraries.teamchat.TeamChatSharedNotesInbox
import io.element.android.libraries.voiceplayer.impl.DefaultVoiceMessageAutoPlay
import io.element.android.services.analytics.api.AnalyticsService
import io.element.android.services.appnavstate.impl.DefaultAppForegroundStateService
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import io.element.android.features.messages.impl.crypto.sendfailure.resolve.ResolveVerifiedUserSendFailureState
import io.element.android.features.messages.impl.threads.ThreadTimeline
import io.element.android.features.messages.impl.timeline.model.NewEventState
import io.element.android.features.messages.impl.timeline.protection.TimelineProtectionState
import io.element.android.features.messages.impl.timeline.sendfailure.SendFailureDialogState
import io.element.android.libraries.matrix.api.room.RoomMembershipState
import io.element.android.libraries.matrix.api.room.roomMembers
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.features.messages.impl.timeline.factories.TimelineItemsFactory
import io.element.android.features.messages.impl.timeline.model.TimelineItem
import io.element.android.features.messages.impl.typing.TypingNotificationState
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.item.event.EventTimelineItem
import io.element.android.libraries.matrix.api.timeline.item.event.ProfileDetails
import io.element.android.libraries.matrix.api.timeline.item.event.Receipt
import io.element.android.libraries.matrix.api.core.TeamChatSharedNote
import io.element.android.libraries.teamchat.TeamChatAdminReceipt
import io.element.android.libraries.matrix.api.timeline.ReceiptType
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.teamchat.DefaultTeamChatDeletedChats
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenMessages
import io.element.android.libraries.teamchat.TeamChatDisappearingMessages
import io.element.android.libraries.teamchat.TeamChatServerClock
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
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
    val timelineController: TimelineController,
    private val disappearingMessages: TeamChatDisappearingMessages,
    private val hiddenMessages: DefaultTeamChatHiddenMessages,
    private val deletedChats: DefaultTeamChatDeletedChats,
    private val typingNotificationPresenter: Presenter<TypingNotificationState>,
    private val expiredMessagesRedactor: TeamChatExpiredMessagesRedactor? = null,
    private val adminInsights: DefaultTeamChatAdminInsights? = null,
    val navigator: MessagesNavigator,
    private val sendPollResponseAction: DefaultSendPollResponseAction,
    private val endPollAction: DefaultEndPollAction,
    private val sessionPreferencesStore: DefaultSessionPreferencesStore,
    private val resolveVerifiedUserSendFailurePresenter: Presenter<ResolveVerifiedUserSendFailureState>,
    private val timelineProtectionPresenter: Presenter<TimelineProtectionState>,
    private val liveLocationShareManager: DefaultActiveLiveLocationShareManager? = null,
    private val sharedNotesInbox: TeamChatSharedNotesInbox? = null,
) : Presenter<TimelineState> {
    /**
     * The form the first commit's factory (`TimelinePresenter$Factory$Impl`) builds, with the room graph's values. The
     * timeline reads the ones above (an admin's read receipts through [adminInsights]) and removes the own expired messages
     * through [expiredMessagesRedactor]; the screen's
     * navigator, the poll, voice, call, send failure, location and protection parts are the messages screen's and the
     * holder in the eleventh slot is kept without a use (see [TimelinePresenterHolder]); the shared notes the timeline
     * shows go to the user's notes through [sharedNotesInbox].
     */
    @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
    constructor(
        timelineItemsFactoryCreator: TimelineItemsFactory.Creator,
        room: JoinedRustRoom,
        dispatchers: CoroutineDispatchers,
        sessionCoroutineScope: CoroutineScope,
        navigator: MessagesNavigator,
        redactedVoiceMessageManager: DefaultRedactedVoiceMessageManager,
        sendPollResponseAction: DefaultSendPollResponseAction,
        endPollAction: DefaultEndPollAction,
        sessionPreferencesStore: DefaultSessionPreferencesStore,
        controller: TimelineController,
        holder: TimelinePresenterHolder,
        resolveVerifiedUserSendFailurePresenter: Presenter<*>,
        typingNotificationPresenter: Presenter<*>,
        roomCallStatePresenter: Presenter<*>,
        featureFlagService: DefaultFeatureFlagService,
        analyticsService: AnalyticsService,
        liveLocationShareManager: DefaultActiveLiveLocationShareManager,
        markAsFullyRead: DefaultMarkAsFullyRead,
        timelineProtectionPresenter: Presenter<*>,
        disappearingMessages: TeamChatDisappearingMessages,
        hiddenMessages: DefaultTeamChatHiddenMessages,
        deletedChats: DefaultTeamChatDeletedChats,
        appForegroundStateService: DefaultAppForegroundStateService,
        contentRestriction: TeamChatContentRestriction,
        expiredMessagesRedactor: TeamChatExpiredMessagesRedactor,
        adminInsights: DefaultTeamChatAdminInsights,
        voiceMessageAutoPlay: DefaultVoiceMessageAutoPlay,
        sharedNotesInbox: TeamChatSharedNotesInbox,
    ) : this(
        timelineItemsFactoryCreator, room, dispatchers, sessionCoroutineScope, controller, disappearingMessages, hiddenMessages, deletedChats,
        typingNotificationPresenter as Presenter<TypingNotificationState>, expiredMessagesRedactor, adminInsights, navigator,
        sendPollResponseAction, endPollAction, sessionPreferencesStore, resolveVerifiedUserSendFailurePresenter as Presenter<ResolveVerifiedUserSendFailureState>,
        timelineProtectionPresenter as Presenter<TimelineProtectionState>, liveLocationShareManager, sharedNotesInbox,
    )

    internal val timelineItemsFactory = timelineItemsFactoryCreator.create()

    /** Where the timeline is in showing an event the user asked for ([TimelineEvent.FocusOnEvent]). */
    val focusRequestState = mutableStateOf<FocusRequestState>(FocusRequestState.None)

    /** The items the screen shows now, newest first. */
    @Volatile
    private var shownItems: List<TimelineItem> = emptyList()

    /** The work the timeline's events ask of the room ([TimelinePresentEventHandler]). */
    val engine = Engine()

    @OptIn(ExperimentalCoroutinesApi::class)
    @Composable
    override fun present(): TimelineState {
        LaunchedEffect(Unit) {
            // The admin receipts are fetched again only when the room's receipts change, not on every timeline change.
            var fetched: Pair<List<Receipt>, Map<UserId, TeamChatAdminReceipt>>? = null
            timelineController.activeTimelineFlow().flatMapLatest { it.timelineItems }.combine(room.membersStateFlow, ::Pair).collectLatest { (items, members) ->
                val receipts = items.flatMap { (it as? MatrixTimelineItem.Event)?.event?.receipts.orEmpty() }
                if (fetched?.first != receipts) fetched = receipts to adminInsights?.readReceipts(room.sessionId, room.roomId.value).orEmpty()
                mergeTeamChatReceiptsAndReplaceItems(items, members, room.isDm, fetched!!.second)
                // A note another member shared here goes to the user's notes inbox, which keeps only what is new to it.
                withContext(dispatchers.io) { items.forEach { (it as? MatrixTimelineItem.Event)?.event?.takeUnless { it.isOwn }?.let(::receiveSharedNote) } }
            }
        }
        val items by remember {
            timelineItemsFactory.timelineItems.map { items ->
                val pinnedEventIds = room.pinnedEventIds()
                items.map { if (it is TimelineItem.Event && it.eventId in pinnedEventIds) it.copy(isPinned = true) else it }.toImmutableList()
            }.flowOn(dispatchers.computation)
        }.collectAsState(persistentListOf())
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
            shownItems = visible
            if (expiredMessagesRedactor != null && visible.size < items.size) {
                // Only the messages whose own time is over: those left out as hidden here or cleared from this phone stay.
                val expired = items.filterIsInstance<TimelineItem.Event>().filter {
                    it.isMine && ((it.teamChatExpiresAt ?: Long.MAX_VALUE) <= now ||
                        TeamChatDisappearingMessages.isExpired(it.sentTimeMillis, hidden.lifetime, now, null))
                }
                if (expired.isNotEmpty()) {
                    val timeline = timelineController.activeTimelineFlow().value
                    sessionCoroutineScope.launch { expiredMessagesRedactor.redactExpired(timeline, expired) }
                }
            }
            if (nextExpiryAt != null) {
                delay(nextExpiryAt - now)
                now = TeamChatServerClock.now()
            }
        }
        val typingNotificationState = typingNotificationPresenter.present()
        val messageShieldDialogData = remember { mutableStateOf<MessageShieldDialogData?>(null) }
        val sendFailureDialogState = remember { mutableStateOf<SendFailureDialogState>(SendFailureDialogState.None) }
        val resolveVerifiedUserSendFailureState = resolveVerifiedUserSendFailurePresenter.present()
        val timelineProtectionState = timelineProtectionPresenter.present()
        // The session's timelines are the room's live one or a thread of it: none is opened around an older event.
        val isLive = remember { mutableStateOf(true) }
        val newEventState = remember { mutableStateOf(NewEventState.None) }
        val lastReadReceiptId = remember { mutableStateOf<EventId?>(null) }
        val suppressJumpToUnread = remember { mutableStateOf(false) }
        val scope = rememberCoroutineScope()
        val mode = remember { (timelineController.activeTimelineFlow().value as? ThreadTimeline)?.let { Timeline.Mode.Thread(it.threadRoot) } ?: Timeline.Mode.Live }
        val eventSink = remember(resolveVerifiedUserSendFailureState, timelineProtectionState) {
            TimelinePresentEventHandler(
                mode, this, scope, newEventState, messageShieldDialogData, resolveVerifiedUserSendFailureState,
                timelineProtectionState, isLive, lastReadReceiptId, suppressJumpToUnread, sendFailureDialogState,
            )
        }
        // What the rows need of the room (the first commit's case 5), read again as the room and its power levels change.
        val roomInfo = room.roomInfoFlow.collectAsState()
        val permissions = userEventPermissionsState(room)
        val timelineRoomInfo by remember { derivedStateOf(SpaceViewKtExternalSyntheticLambda0(this, roomInfo, permissions, 5) as () -> TimelineRoomInfo) }
        return TimelineState(
            timelineItems = visibleItems,
            isLive = isLive.value,
            eventSink = eventSink,
            typingNotificationState = typingNotificationState,
            messageShieldDialogData = messageShieldDialogData.value,
            timelineMode = mode,
            timelineRoomInfo = timelineRoomInfo,
            focusedEventId = (focusRequestState.value as? FocusRequestState.Success)?.eventId,
            sendFailureDialogState = sendFailureDialogState.value,
        )
    }

    /** What the timeline's events ask of the room and the session, run on the session's scope. */
    inner class Engine {
        /**
         * Once the list shows its newest item ([firstVisibleIndex] 0), tells the room that the user read it all, unless
         * that event is the one last told ([lastReadReceiptId]).
         */
        suspend fun sendReadReceiptIfNeeded(firstVisibleIndex: Int, lastReadReceiptId: MutableState<EventId?>) {
            if (firstVisibleIndex != 0) return
            val eventId = shownItems.firstNotNullOfOrNull { (it as? TimelineItem.Event)?.eventId } ?: return
            if (eventId == lastReadReceiptId.value) return
            lastReadReceiptId.value = eventId
            room.markAsRead(readReceiptType()).onFailure { Timber.e(it, "Failed to send a read receipt in ${room.roomId}") }
        }

        suspend fun handleEvent(event: TimelineEvent) {
            val timeline = timelineController.activeTimelineFlow().value
            when (event) {
                is TimelineEvent.SendPollResponse -> sendPollResponseAction.execute(timeline, event.pollStartId, event.answerId)
                is TimelineEvent.EndPoll -> endPollAction.execute(timeline, event.pollStartId)
                is TimelineEvent.FocusOnEvent -> {
                    focusRequestState.value = FocusRequestState.Requested(event.eventId)
                    val index = shownItems.indexOfFirst { it is TimelineItem.Event && it.eventId == event.eventId }
                    focusRequestState.value = if (index >= 0) {
                        FocusRequestState.Success(event.eventId, index)
                    } else {
                        FocusRequestState.Failure(NoSuchElementException("${event.eventId} is not in ${room.roomId}'s timeline"))
                    }
                    return
                }
                // A view-once message's opening is kept on the device (TeamChatViewOnceOpenedStore); the room is not told.
                else -> return
            }.onFailure { Timber.e(it, "Failed to handle $event in ${room.roomId}") }
        }

        suspend fun stopLiveLocationShare() {
            (liveLocationShareManager?.stopShare(room.roomId) ?: room.stopLiveLocationShare()).onFailure {
                Timber.e(it, "Failed to stop the live location share in ${room.roomId}")
            }
        }

        /** Marks the room read; the jump to the first unread message is not offered after it ([suppressJumpToUnread]). */
        suspend fun markAllAsRead(suppressJumpToUnread: MutableState<Boolean>) {
            suppressJumpToUnread.value = true
            room.markAsRead(readReceiptType()).onFailure { Timber.e(it, "Failed to mark ${room.roomId} as read") }
        }
    }

    private fun receiveSharedNote(event: EventTimelineItem) {
        val note = TeamChatSharedNote.parse(event.timelineItemDebugInfoProvider().originalJson) ?: return
        val profile = event.senderProfile as? ProfileDetails.Ready
        val sender = TeamChatSharedNotesInbox.Sender(event.sender.value, profile?.displayName, profile?.avatarUrl)
        sharedNotesInbox?.receive(room.sessionId, note, sender, room.roomId.value, event.timestamp, false)
    }

    /** A read receipt the other members see, or a private one while the session does not share its presence. */
    private suspend fun readReceiptType() =
        if (sessionPreferencesStore.isSharePresenceEnabled(sessionPreferencesStore.store.data.first())) ReceiptType.READ else ReceiptType.READ_PRIVATE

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

/**
 * The servers through which another member can reach this room: those of its joined members, the most members' first,
 * at most three.
 */
fun JoinedRustRoom.calculateServerNamesForRoom(): List<String> =
    membersStateFlow.value.roomMembers().orEmpty()
        .filter { it.membership == RoomMembershipState.JOIN }
        .mapNotNull { it.userId.domainName }
        .groupingBy { it }.eachCount()
        .entries.sortedByDescending { it.value }.take(3).map { it.key }
