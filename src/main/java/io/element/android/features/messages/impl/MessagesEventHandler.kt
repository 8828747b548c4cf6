/*
 * Turns each MessagesEvent from the message screen into state changes or coroutine work on
 * MessagesPresenter. The constructor hands in the Compose state holders and scopes it mutates, so
 * the handler keeps no state of its own. Quick UI toggles are applied synchronously. Longer work
 * is launched on localCoroutineScope, sessionCoroutineScope or coroutineScope, depending on the
 * branch.
 */
package io.element.android.features.messages.impl

import android.os.SystemClock
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import io.element.android.features.messages.impl.crypto.identity.IdentityChangeState
import io.element.android.features.messages.impl.messagecomposer.MessageComposerState
import io.element.android.features.messages.impl.timeline.TimelineState
import io.element.android.features.messages.impl.timeline.protection.TimelineProtectionState
import io.element.android.features.roommembermoderation.api.RoomMemberModerationEvent
import io.element.android.features.roommembermoderation.impl.InternalRoomMemberModerationState
import io.element.android.libraries.architecture.AsyncAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Implements Function1 so that an instance can serve directly as the event callback, and invoke
 * itself never suspends.
 */
internal class MessagesEventHandler(
    private val composerState: MessageComposerState,
    private val presenter: MessagesPresenter,
    private val localCoroutineScope: CoroutineScope,
    private val timelineProtectionState: TimelineProtectionState,
    private val guardedTimelineState: TimelineState,
    private val redactEventAction: MutableState<AsyncAction<Unit>>,
    private val inviteProgress: MutableState<AsyncAction<Unit>>,
    private val roomMemberModerationState: InternalRoomMemberModerationState,
    private val coroutineScope: CoroutineScope,
    private val userEventPermissions: State<UserEventPermissions>,
    private val identityChangeState: IdentityChangeState,
    private val hasDismissedInviteDialog: MutableState<Boolean>,
    private val showStickerPicker: MutableState<Boolean>,
) : Function1<MessagesEvent, Unit> {
    override fun invoke(messagesEvent: MessagesEvent) {
        when (messagesEvent) {
            is MessagesEvent.HandleAction -> {
                // The formatting flag and the permissions are read before launching, so the action
                // uses the values seen when the event arrived, even if the state changes in the
                // meantime.
                val enableTextFormatting = composerState.showTextFormatting
                val permissions = userEventPermissions.value
                localCoroutineScope.launch {
                    presenter.handleTimelineAction(
                        guardedTimelineState,
                        messagesEvent.action,
                        messagesEvent.event,
                        redactEventAction,
                        permissions,
                        composerState,
                        enableTextFormatting,
                        timelineProtectionState,
                    )
                }
            }

            is MessagesEvent.ConfirmRedact -> {
                // Only a pending ConfirmingRedaction is acted on, and any other state makes this
                // event a no-op. The state is reset first so that the confirmation closes whatever
                // happens next.
                val redaction = redactEventAction.value as? MessagesState.ConfirmingRedaction
                redactEventAction.value = AsyncAction.Uninitialized
                redaction?.let {
                    // Deleting for everyone needs both the user's choice and the permission stored
                    // in the confirmation; otherwise the message is hidden through hiddenMessages,
                    // keyed by session, room and event id.
                    if (messagesEvent.forEveryone && it.canDeleteForEveryone) {
                        localCoroutineScope.launch {
                            presenter.redact(it, messagesEvent)
                        }
                    } else {
                        val baseRoom = presenter.room.baseRoom
                        presenter.hiddenMessages.hide(
                            baseRoom.sessionId,
                            baseRoom.roomId,
                            it.eventId,
                        )
                    }
                }
            }

            MessagesEvent.CancelRedact -> {
                redactEventAction.value = AsyncAction.Uninitialized
            }

            is MessagesEvent.ToggleReaction -> {
                // The toggle is skipped entirely when the presenter refuses sending under the
                // current identity-change state; otherwise it runs on the IO dispatcher.
                if (!presenter.refusedWhileSendingStopped(identityChangeState, true)) {
                    localCoroutineScope.launch(presenter.dispatchers.io) {
                        presenter.toggleReaction(
                            messagesEvent.emoji,
                            messagesEvent.eventOrTransactionId,
                        )
                    }
                }
            }

            is MessagesEvent.InviteDialogDismissed -> {
                // The dialog is recorded as dismissed for either choice, and only Invite also
                // starts a re-invite that writes its progress to inviteProgress.
                hasDismissedInviteDialog.value = true
                if (messagesEvent.action == InviteDialogAction.Invite) {
                    localCoroutineScope.launch(presenter.dispatchers.io) {
                        presenter.reinviteOtherUser(inviteProgress)
                    }
                }
            }

            is MessagesEvent.OnUserClicked -> {
                roomMemberModerationState.eventSink(
                    RoomMemberModerationEvent.ShowActionsForUser(messagesEvent.user)
                )
            }

            MessagesEvent.StopLiveLocationShare -> {
                localCoroutineScope.launch {
                    // A fresh helper reports a failed stop by itself, so nothing is checked here.
                    HandleEventCoroutine(presenter).stopLiveLocationShare()
                }
            }

            is MessagesEvent.SetStickerPickerVisible -> {
                showStickerPicker.value = messagesEvent.isVisible
            }

            MessagesEvent.TeamChatScreenshotTaken -> {
                // A refusal here drops the notice silently.
                if (!presenter.refusedWhileSendingStopped(identityChangeState, false)) {
                    val roomId = presenter.room.baseRoom.roomId
                    // This is a monotonic clock counted from boot, so changing the wall clock
                    // cannot reopen or stretch the window.
                    val now = SystemClock.elapsedRealtime()
                    // At most one screenshot notice per room every 30 seconds
                    val allowed = synchronized(TeamChatScreenshotRateLimit) {
                        val lastSent = TeamChatScreenshotRateLimit.lastSent.get(roomId)
                        // The check and the update run under one lock, so two quick events for the
                        // same room cannot both pass. For example, if the last notice was at
                        // 100000 ms, a value of now 120000 gives 20000, which is under 30000, so
                        // it is refused; 130000 gives exactly 30000, so it is allowed and stored.
                        if (lastSent != null && now - lastSent < 30000L) {
                            false
                        } else {
                            // The time is stored before sending, so a failed send still uses up
                            // the window.
                            TeamChatScreenshotRateLimit.lastSent.put(roomId, now)
                            true
                        }
                    }
                    if (allowed) {
                        presenter.sessionCoroutineScope.launch {
                            HandleEventCoroutine(presenter).sendScreenshotNotice()
                        }
                    }
                }
            }

            is MessagesEvent.SendSticker -> {
                // The picker closes even when sending is then refused.
                showStickerPicker.value = false
                if (!presenter.refusedWhileSendingStopped(identityChangeState, true)) {
                    // The recent list is updated under a lock on the sticker store, whether or not
                    // the later send succeeds.
                    synchronized(presenter.stickers) {
                        presenter.stickers.rememberRecent(messagesEvent.sticker)
                    }
                    presenter.sessionCoroutineScope.launch {
                        presenter.sendSticker(messagesEvent.sticker)
                    }
                }
            }

            is MessagesEvent.Translate -> {
                localCoroutineScope.launch { presenter.translate(messagesEvent.eventId, messagesEvent.body) }
            }

            MessagesEvent.ShowLiveLocationShare -> {
                presenter.navigator.navigateToCurrentLiveLocation()
            }

            is MessagesEvent.MarkAsFullyReadAndExit -> {
                // getAndSet lets only one run proceed at a time: a second event during an active
                // run reads true and is ignored.
                if (!presenter.markingAsReadAndExiting.getAndSet(true)) {
                    coroutineScope.launch {
                        HandleEventCoroutine(presenter).markAsFullyReadAndExit()
                    }.invokeOnCompletion {
                        presenter.markingAsReadAndExiting.set(false)
                    }
                }
            }
        }
    }
}
