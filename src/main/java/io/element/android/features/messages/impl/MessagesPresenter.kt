package io.element.android.features.messages.impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import app.teamchat.android.R
import io.element.android.features.location.impl.live.DefaultActiveLiveLocationShareManager
import io.element.android.features.messages.impl.actionlist.ActionListState
import io.element.android.features.messages.impl.actionlist.model.TimelineItemAction
import io.element.android.features.messages.impl.crypto.identity.IdentityChangeState
import io.element.android.features.messages.impl.link.LinkState
import io.element.android.features.messages.impl.messagecomposer.MessageComposerEvent
import io.element.android.features.messages.impl.messagecomposer.MessageComposerState
import io.element.android.features.messages.impl.pinned.banner.PinnedMessagesBannerState
import io.element.android.features.messages.impl.timeline.DefaultMarkAsFullyRead
import io.element.android.features.messages.impl.timeline.TimelineState
import io.element.android.features.messages.impl.voicemessages.composer.DefaultVoiceMessageComposerPresenter
import io.element.android.features.messages.impl.timeline.components.customreaction.CustomReactionState
import io.element.android.features.messages.impl.timeline.components.reactionsummary.ReactionSummaryState
import io.element.android.features.messages.impl.timeline.model.TimelineItem
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemTextBasedContent
import io.element.android.features.messages.impl.timeline.protection.TimelineProtectionState
import io.element.android.features.roomcall.api.RoomCallState
import io.element.android.features.roommembermoderation.impl.InternalRoomMemberModerationState
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.architecture.runCatchingUpdatingState
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarMessage
import io.element.android.libraries.designsystem.utils.snackbar.collectSnackbarMessage
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.TeamChatMessageExpiry
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.features.messages.impl.threads.ThreadTimeline
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenMessages
import io.element.android.libraries.teamchat.DefaultTeamChatStickers
import io.element.android.libraries.teamchat.TeamChatSticker
import io.element.android.libraries.teamchat.TeamChatVerifiedOnlyBlock
import io.element.android.libraries.textcomposer.model.MessageComposerMode
import io.element.android.features.messages.impl.timeline.DefaultHtmlConverterProvider
import io.element.android.features.messages.impl.timeline.TimelineController
import io.element.android.features.messages.impl.timeline.components.receipt.bottomsheet.ReadReceiptBottomSheetState
import io.element.android.features.messages.impl.translate.TeamChatMessageTranslations
import io.element.android.features.messages.impl.translate.TeamChatTranslationItem
import io.element.android.libraries.androidutils.clipboard.AndroidClipboardHelper
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.matrix.impl.encryption.RustEncryptionService
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkParser
import io.element.android.libraries.recentemojis.impl.DefaultAddRecentEmoji
import io.element.android.libraries.teamchat.TeamChatLastSeen
import io.element.android.libraries.teamchat.TeamChatNicknames
import io.element.android.services.analytics.api.AnalyticsService
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import timber.log.Timber

/**
 * The presenter of a room's messages screen: it joins the timeline, composer, voice message composer, media protection, identity, link, custom
 * reaction, reaction summary, pinned messages banner and member moderation presenters into one [MessagesState], and does the work its event handler ([MessagesEventHandler]) hands it.
 */
class MessagesPresenter(
    val navigator: MessagesNavigator,
    val room: JoinedRustRoom,
    private val messageComposerPresenter: Presenter<MessageComposerState>,
    private val voiceMessageComposerPresenterFactory: DefaultVoiceMessageComposerPresenter.Factory,
    private val timelinePresenter: Presenter<TimelineState>,
    private val timelineProtectionPresenter: Presenter<TimelineProtectionState>,
    // The graph hands the identity and pinned banner presenters in through factories typed only as presenters.
    private val identityChangeStatePresenter: Presenter<*>,
    private val linkPresenter: Presenter<LinkState>,
    private val actionListPresenter: Presenter<ActionListState>,
    private val customReactionPresenter: Presenter<CustomReactionState>,
    private val reactionSummaryPresenter: Presenter<ReactionSummaryState>,
    private val readReceiptBottomSheetPresenter: Presenter<ReadReceiptBottomSheetState>,
    private val pinnedMessagesBannerPresenter: Presenter<*>,
    // The room's call state, typed only as a presenter by the graph: its running call is joined from the top bar.
    private val roomCallStatePresenter: Presenter<*>,
    private val roomMemberModerationPresenter: Presenter<InternalRoomMemberModerationState>,
    val snackbarDispatcher: SnackbarDispatcher,
    val dispatchers: CoroutineDispatchers,
    @Suppress("unused") private val clipboardHelper: AndroidClipboardHelper,
    @Suppress("unused") private val htmlConverterProvider: DefaultHtmlConverterProvider,
    @Suppress("unused") private val buildMeta: BuildMeta,
    private val timelineController: TimelineController,
    @Suppress("unused") private val permalinkParser: DefaultPermalinkParser,
    @Suppress("unused") private val analyticsService: AnalyticsService,
    @Suppress("unused") private val encryptionService: RustEncryptionService,
    @Suppress("unused") private val featureFlagService: DefaultFeatureFlagService,
    private val addRecentEmoji: DefaultAddRecentEmoji?,
    private val markAsFullyRead: DefaultMarkAsFullyRead,
    val liveLocationShareManager: DefaultActiveLiveLocationShareManager,
    val sessionCoroutineScope: CoroutineScope,
    val hiddenMessages: DefaultTeamChatHiddenMessages,
    @Suppress("unused") private val lastSeen: TeamChatLastSeen,
    val stickers: DefaultTeamChatStickers,
    val translations: TeamChatMessageTranslations,
    @Suppress("unused") private val nicknames: TeamChatNicknames,
) : Presenter<MessagesState> {
    /** Set while a mark-as-read-and-exit runs, so repeated requests start it once. */
    val markingAsReadAndExiting = AtomicBoolean(false)

    /** The timeline this screen writes into: the thread's when it shows one (its timeline is the thread's), else the room's. */
    private val timelineMode: Timeline.Mode
        get() = (timelineController.activeTimelineFlow().value as? ThreadTimeline)?.let { Timeline.Mode.Thread(it.threadRoot) } ?: Timeline.Mode.Live

    @Composable
    override fun present(): MessagesState {
        val localCoroutineScope = rememberCoroutineScope()
        val composerState = messageComposerPresenter.present()
        val voiceMessageComposerPresenter = remember { voiceMessageComposerPresenterFactory.create(timelineMode) }
        val voiceMessageComposerState = voiceMessageComposerPresenter.present()
        val timelineState = timelinePresenter.present()
        val timelineProtectionState = timelineProtectionPresenter.present()
        val identityChangeState = identityChangeStatePresenter.present() as IdentityChangeState
        val linkState = linkPresenter.present()
        val customReactionState = customReactionPresenter.present()
        val reactionSummaryState = reactionSummaryPresenter.present()
        val readReceiptBottomSheetState = readReceiptBottomSheetPresenter.present()
        val pinnedMessagesBannerState = pinnedMessagesBannerPresenter.present() as PinnedMessagesBannerState
        val roomMemberModerationState = roomMemberModerationPresenter.present()
        val actionListState = actionListPresenter.present()
        val roomCallState = roomCallStatePresenter.present() as RoomCallState
        val roomInfo = remember { mutableStateOf(room.info()) }
        LaunchedEffect(Unit) { room.roomInfoFlow.collect { roomInfo.value = it } }
        val userEventPermissions = userEventPermissionsState(room)
        val redactEventAction = remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }
        val inviteProgress = remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }
        val hasDismissedInviteDialog = remember { mutableStateOf(false) }
        val showStickerPicker = remember { mutableStateOf(false) }
        LaunchedEffect(Unit) { MarkAsReadAndCheckEncryption(this@MessagesPresenter, roomInfo)() }
        // The room's members name the readers in each message's read receipts.
        LaunchedEffect(Unit) { room.updateMembers() }
        // The other person of a direct chat left: offer to invite them back once the user starts writing.
        val info = roomInfo.value
        val showReinvitePrompt = !hasDismissedInviteDialog.value && composerState.textEditorState.hasFocus() &&
            info.isDirect && info.joinedMembersCount + info.invitedMembersCount == 1L
        val eventSink = MessagesEventHandler(
            composerState = composerState,
            presenter = this,
            localCoroutineScope = localCoroutineScope,
            timelineProtectionState = timelineProtectionState,
            guardedTimelineState = timelineState,
            redactEventAction = redactEventAction,
            inviteProgress = inviteProgress,
            roomMemberModerationState = roomMemberModerationState,
            coroutineScope = localCoroutineScope,
            userEventPermissions = userEventPermissions,
            identityChangeState = identityChangeState,
            hasDismissedInviteDialog = hasDismissedInviteDialog,
            showStickerPicker = showStickerPicker,
        )
        return MessagesState(
            roomId = room.roomId,
            roomName = info.name,
            timelineState = timelineState,
            composerState = composerState,
            voiceMessageComposerState = voiceMessageComposerState,
            timelineProtectionState = timelineProtectionState,
            identityChangeState = identityChangeState,
            linkState = linkState,
            customReactionState = customReactionState,
            reactionSummaryState = reactionSummaryState,
            readReceiptBottomSheetState = readReceiptBottomSheetState,
            pinnedMessagesBannerState = pinnedMessagesBannerState,
            roomMemberModerationState = roomMemberModerationState,
            actionListState = actionListState,
            userEventPermissions = userEventPermissions.value,
            redactEventAction = redactEventAction.value,
            inviteProgress = inviteProgress.value,
            showReinvitePrompt = showReinvitePrompt,
            showStickerPicker = showStickerPicker.value,
            successorRoom = info.successorRoom,
            roomCallState = roomCallState,
            snackbarMessage = snackbarDispatcher.collectSnackbarMessage(),
            eventSink = eventSink,
        )
    }

    fun handleTimelineAction(
        timelineState: TimelineState,
        action: TimelineItemAction,
        event: TimelineItem.Event,
        redactEventAction: MutableState<AsyncAction<Unit>>,
        permissions: UserEventPermissions,
        composerState: MessageComposerState,
        enableTextFormatting: Boolean,
        timelineProtectionState: TimelineProtectionState,
    ) {
        when (action) {
            TimelineItemAction.Redact -> {
                val eventId = event.eventId ?: return
                // The own messages go with the right to redact one's own, the others' with the moderator's right.
                val canDeleteForEveryone = if (event.isMine) permissions.canRedactOwn else permissions.canRedactOther
                redactEventAction.value = MessagesState.ConfirmingRedaction(eventId, canDeleteForEveryone)
            }
            TimelineItemAction.Reply -> {
                val eventId = event.eventId ?: return
                val senderName = event.senderDisplayName ?: event.senderId?.value.orEmpty()
                val text = (event.content as? TimelineItemTextBasedContent)?.body.orEmpty()
                composerState.eventSink(MessageComposerEvent.SetMode(MessageComposerMode.Reply(eventId, senderName, text)))
            }
            TimelineItemAction.Edit -> {
                val eventId = event.eventId?.takeIf { event.isMine } ?: return
                val text = (event.content as? TimelineItemTextBasedContent)?.body ?: return
                composerState.eventSink(MessageComposerEvent.SetMode(MessageComposerMode.Edit(eventId, text)))
            }
            TimelineItemAction.Forward -> event.eventId?.let(navigator::forwardEvent)
            TimelineItemAction.Pin, TimelineItemAction.Unpin -> {
                val eventId = event.eventId ?: return
                sessionCoroutineScope.launch {
                    val result = if (action == TimelineItemAction.Pin) room.pinEvent(eventId) else room.unpinEvent(eventId)
                    result.onFailure { error ->
                        Timber.e(error, "Failed to change the pinning of $eventId")
                        snackbarDispatcher.post(SnackbarMessage(R.string.common_error))
                    }
                }
            }
        }
    }

    suspend fun redact(redaction: MessagesState.ConfirmingRedaction, event: MessagesEvent.ConfirmRedact) {
        timelineController.activeTimelineFlow().value.redactEvent(redaction.eventId, reason = null)
            .onFailure { error ->
                Timber.e(error, "Failed to redact ${redaction.eventId} (for everyone: ${event.forEveryone})")
                snackbarDispatcher.post(SnackbarMessage(R.string.common_error))
            }
    }

    /**
     * True when sending is stopped in this chat because the verified-only rule blocks it; [notify] tells the user
     * why the action did nothing.
     */
    fun refusedWhileSendingStopped(identityChangeState: IdentityChangeState, notify: Boolean): Boolean {
        val refused = identityChangeState.verifiedOnlyChatState.block != TeamChatVerifiedOnlyBlock.None
        if (refused && notify) {
            snackbarDispatcher.post(SnackbarMessage(R.string.teamchat_verified_only_sending_stopped))
        }
        return refused
    }

    /** Reacts with [emoji] (or takes the reaction back), and keeps [emoji] as the most recent one the user picked. */
    suspend fun toggleReaction(emoji: String, eventOrTransactionId: EventId) {
        timelineController.activeTimelineFlow().value.toggleReaction(emoji, eventOrTransactionId)
            .onFailure { error -> Timber.e(error, "Failed to toggle the reaction $emoji") }
            .onSuccess { addRecentEmoji?.invoke(emoji)?.onFailure { error -> Timber.e(error, "Failed to keep the recent emoji $emoji") } }
    }

    /** Invites the other person of a direct chat back after they left it. */
    suspend fun reinviteOtherUser(inviteProgress: MutableState<AsyncAction<Unit>>) {
        suspend {
            val other = checkNotNull(room.getDirectRoomMember()) { "No other member in ${room.roomId}" }
            room.inviteUserById(other.userId).getOrThrow()
        }.runCatchingUpdatingState(inviteProgress)
    }

    suspend fun sendSticker(sticker: TeamChatSticker) {
        val content = buildJsonObject {
            put("body", sticker.id)
            put("url", sticker.url)
            putJsonObject("info") {
                put("w", sticker.width)
                put("h", sticker.height)
                put("size", sticker.fileSize)
            }
            (timelineMode as? Timeline.Mode.Thread)?.let { putJsonObject("m.relates_to") { put("rel_type", "m.thread"); put("event_id", it.threadRootId.value) } }
            TeamChatMessageExpiry.outgoingExpiresAt(room.roomId)?.let { put(TeamChatMessageExpiry.CONTENT_KEY, it) }
        }
        room.sendRaw("m.sticker", content.toString())
            .onFailure { error -> Timber.e(error, "Failed to send the sticker ${sticker.url}") }
    }

    /** Translates the message [eventId]'s [body]: its block shows the work, then the translation, else the prompt tells what it needs. */
    suspend fun translate(eventId: EventId, body: String) {
        translations.setItem(eventId, TeamChatTranslationItem.Translating)
        translations.runTranslation(eventId, body)
    }

    suspend fun markAsFullyRead(eventId: EventId) {
        markAsFullyRead(room.roomId, eventId)
            .onFailure { error -> Timber.e(error, "Failed to mark the room as read up to $eventId") }
    }
}
