package io.element.android.features.messages.impl

import androidx.compose.runtime.MutableState
import app.teamchat.android.R
import io.element.android.features.location.impl.live.DefaultActiveLiveLocationShareManager
import io.element.android.features.messages.impl.actionlist.model.TimelineItemAction
import io.element.android.features.messages.impl.crypto.identity.IdentityChangeState
import io.element.android.features.messages.impl.messagecomposer.MessageComposerState
import io.element.android.features.messages.impl.timeline.TimelineState
import io.element.android.features.messages.impl.timeline.model.TimelineItem
import io.element.android.features.messages.impl.timeline.protection.TimelineProtectionState
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.runCatchingUpdatingState
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarMessage
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.timeline.ReceiptType
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenMessages
import io.element.android.libraries.teamchat.DefaultTeamChatStickers
import io.element.android.libraries.teamchat.TeamChatSticker
import io.element.android.libraries.teamchat.TeamChatVerifiedOnlyBlock
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import timber.log.Timber

/**
 * The presenter of a room's messages screen: the work its event handler ([MessagesEventHandler]) hands it.
 */
class MessagesPresenter(
    val navigator: MessagesNavigator,
    val room: JoinedRustRoom,
    val snackbarDispatcher: SnackbarDispatcher,
    val dispatchers: CoroutineDispatchers,
    val liveLocationShareManager: DefaultActiveLiveLocationShareManager,
    val sessionCoroutineScope: CoroutineScope,
    val hiddenMessages: DefaultTeamChatHiddenMessages,
    val stickers: DefaultTeamChatStickers,
) {
    /** Set while a mark-as-read-and-exit runs, so repeated requests start it once. */
    val markingAsReadAndExiting = AtomicBoolean(false)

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
        }
    }

    suspend fun redact(redaction: MessagesState.ConfirmingRedaction, event: MessagesEvent.ConfirmRedact) {
        room.liveTimeline.redactEvent(redaction.eventId, reason = null)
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

    suspend fun toggleReaction(emoji: String, eventOrTransactionId: EventId) {
        room.liveTimeline.toggleReaction(emoji, eventOrTransactionId)
            .onFailure { error -> Timber.e(error, "Failed to toggle the reaction $emoji") }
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
        }
        room.sendRaw("m.sticker", content.toString())
            .onFailure { error -> Timber.e(error, "Failed to send the sticker ${sticker.url}") }
    }

    suspend fun markAsFullyRead(eventId: EventId) {
        room.markAsRead(ReceiptType.FULLY_READ)
            .onFailure { error -> Timber.e(error, "Failed to mark the room as read up to $eventId") }
    }
}
