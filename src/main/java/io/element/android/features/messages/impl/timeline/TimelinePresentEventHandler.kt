package io.element.android.features.messages.impl.timeline

import android.net.Uri

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.bumble.appyx.navmodel.backstack.operation.push

import io.element.android.features.messages.impl.crypto.sendfailure.resolve.ResolveVerifiedUserSendFailureEvent
import io.element.android.features.messages.impl.crypto.sendfailure.resolve.ResolveVerifiedUserSendFailureState
import io.element.android.features.messages.impl.timeline.model.NewEventState
import io.element.android.features.messages.impl.timeline.protection.TimelineProtectionEvent
import io.element.android.features.messages.impl.timeline.protection.TimelineProtectionState
import io.element.android.features.messages.impl.timeline.sendfailure.SendFailureDialogState
import io.element.android.features.poll.impl.history.PollHistoryPresenter
import io.element.android.features.preferences.impl.teamchat.admin.broadcast.TeamChatBroadcastEvent
import io.element.android.features.preferences.impl.teamchat.admin.broadcast.TeamChatBroadcastPresenter
import io.element.android.features.preferences.impl.teamchat.admin.broadcast.TeamChatBroadcastProgress
import io.element.android.features.preferences.impl.teamchat.admin.org.TeamChatSaveStatus
import io.element.android.features.preferences.impl.teamchat.admin.org.TeamChatWelcomeEvent
import io.element.android.features.preferences.impl.teamchat.admin.org.TeamChatWelcomePresenter
import io.element.android.features.preferences.impl.teamchat.admin.welcome.TeamChatWelcomeRunner
import io.element.android.features.securityandprivacy.impl.BackstackSecurityAndPrivacyNavigator
import io.element.android.features.securityandprivacy.impl.SecurityAndPrivacyFlowNode
import io.element.android.features.securityandprivacy.impl.root.SecurityAndPrivacyEvent
import io.element.android.features.securityandprivacy.impl.root.SecurityAndPrivacyRoomAccess
import io.element.android.features.securityandprivacy.impl.root.SecurityAndPrivacySettings
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.matrix.api.timeline.item.event.LocalEventSendState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import timber.log.Timber


/**
 * Handles the [TimelineEvent]s emitted by the timeline screen.
 */
class TimelinePresentEventHandler(
    private val mode: Timeline.Mode,
    private val presenter: TimelinePresenter,
    private val scope: CoroutineScope,
    private val newEventState: MutableState<NewEventState>,
    private val messageShieldDialogData: MutableState<MessageShieldDialogData?>,
    private val resolveVerifiedUserSendFailureState: ResolveVerifiedUserSendFailureState,
    private val timelineProtectionState: TimelineProtectionState,
    private val isLive: State<Boolean>,
    private val lastReadReceiptId: MutableState<EventId?>,
    private val suppressJumpToUnread: MutableState<Boolean>,
    private val sendFailureDialogState: MutableState<SendFailureDialogState>,
) : Function1<TimelineEvent, Unit> {

    /**
     * Handles the events of the broadcast screen.
     */
    class TeamChatBroadcastHandler(
        private val scope: CoroutineScope,
        private val presenter: TeamChatBroadcastPresenter,
        private val text: MutableState<String>,
        private val photoUri: MutableState<Uri?>,
        private val everyone: MutableState<Boolean>,
        private val selected: MutableState<Set<UserId>>,
        private val includePhoto: MutableState<Boolean>,
        private val confirming: MutableState<Boolean>,
        private val sending: MutableState<Boolean>,
        private val localText: State<String>,
        private val retry: MutableIntState,
    ) : Function1<TeamChatBroadcastEvent, Unit> {

        override fun invoke(event: TeamChatBroadcastEvent) {
            // SetText keeps at most the first 4000 characters.
            when (event) {
                is TeamChatBroadcastEvent.SetText -> text.value = event.text.take(4000)
                is TeamChatBroadcastEvent.SetPhoto -> photoUri.value = event.uri
                is TeamChatBroadcastEvent.SetEveryone -> everyone.value = event.everyone
                is TeamChatBroadcastEvent.Toggle -> selected.value = if (UserId(event.userId) in selected.value) {
                    // Toggle removes the user when already selected and adds it otherwise. The set
                    // never holds duplicates.
                    selected.value - UserId(event.userId)
                } else {
                    selected.value + UserId(event.userId)
                }
                // The confirmation opens only when the current inputs give canSend. Otherwise
                // RequestSend is ignored.
                TeamChatBroadcastEvent.RequestSend -> if (presenter.presentState(
                        includePhotoState = includePhoto, contentState = text, photoUriState = photoUri,
                        everyoneState = everyone, selectedState = selected, confirmingState = confirming,
                        sendingState = sending, localTextState = localText,
                    ).canSend
                ) {
                    confirming.value = true
                }
                TeamChatBroadcastEvent.DismissDialog -> confirming.value = false
                TeamChatBroadcastEvent.ConfirmSend -> {
                    // The dialog is closed first, and canSend is checked again afterwards. The
                    // inputs may have changed since RequestSend, so that earlier check is not
                    // trusted.
                    confirming.value = false
                    val st = presenter.presentState(
                        includePhotoState = includePhoto, contentState = text, photoUriState = photoUri,
                        everyoneState = everyone, selectedState = selected, confirmingState = confirming,
                        sendingState = sending, localTextState = localText,
                    )
                    if (st.canSend) {
                        // At most 1000 recipients per broadcast.
                        val userIds = st.recipients.map { it.value }.take(1000)
                        // The photo and the trimmed text are read here, before the coroutine
                        // starts, so edits made while it runs do not change what is stored.
                        val uri = photoUri.value
                        val body = text.value.trim()
                        // Set before the launch so the sending flag is already true when this
                        // handler returns. The same state is handed to store.
                        sending.value = true
                        scope.launch {
                            presenter.store(uri, userIds, body, sending, text, photoUri)
                        }
                    }
                }
                TeamChatBroadcastEvent.Resume -> presenter.runner.start(presenter.sessionId, null, presenter.photoSending)
                TeamChatBroadcastEvent.Pause -> presenter.runner.stop(presenter.sessionId)
                TeamChatBroadcastEvent.NewMessage -> {
                    val runner = presenter.runner
                    val sessionId = presenter.sessionId
                    // The runner is stopped before its session directory is deleted, so it is not
                    // working on files that are about to be removed.
                    runner.stop(sessionId)
                    // Drop the stored broadcast of this session, then publish an empty progress.
                    synchronized(runner.store) {
                        // Any failure while deleting is swallowed. The empty progress below is
                        // still published.
                        try {
                            runner.store.directory(sessionId).deleteRecursively()
                        } catch (e: Throwable) {
                            // Nothing left to clean up.
                        }
                    }
                    // Published after the delete whether or not it succeeded, so observers of this
                    // session see a progress with no content and both flags false.
                    runner.publish(sessionId, TeamChatBroadcastProgress(null, false, false))
                }
                // Only bumps the counter. Anything that reacts to a retry must observe this value.
                TeamChatBroadcastEvent.Retry -> retry.intValue++
                TeamChatBroadcastEvent.RetryFailed -> presenter.runner.retryFailed(presenter.sessionId, presenter.photoSending)
            }
        }
    }

    /**
     * Handles the events of the organisation welcome message screen.
     */
    class TeamChatWelcomeHandler(
        private val presenter: TeamChatWelcomePresenter,
        private val report: TeamChatWelcomeRunner.Report,
        private val scope: CoroutineScope,
        private val enabledState: MutableState<Boolean>,
        private val localStatus: MutableState<TeamChatSaveStatus>,
        private val textState: MutableState<String>,
        private val retry: MutableIntState,
        private val changed: MutableState<Boolean>,
        private val prepared: MutableState<Boolean>,
        private val localDraft: MutableState<String>,
        private val errorDismissed: MutableState<Boolean>,
    ) : Function1<TeamChatWelcomeEvent, Unit> {

        override fun invoke(event: TeamChatWelcomeEvent) {
            when (event) {
                is TeamChatWelcomeEvent.SetEnabled -> {
                    // Any edit puts the status back to Idle, so an earlier Saved or Invalid result
                    // is not left on screen.
                    enabledState.value = event.enabled
                    localStatus.value = TeamChatSaveStatus.Idle
                }
                is TeamChatWelcomeEvent.SetText -> {
                    // Text longer than 2000 characters is cut to its first 2000.
                    textState.value = event.text.take(2000)
                    localStatus.value = TeamChatSaveStatus.Idle
                }
                TeamChatWelcomeEvent.Retry -> retry.intValue++
                TeamChatWelcomeEvent.SendNow -> {
                    // SendNow does nothing without a runner or a run scope, and nothing while the
                    // report says a send is already running.
                    if (presenter.runner == null) return
                    val runScope = presenter.runScope ?: return
                    if (!report.running) runScope.launch { presenter.send() }
                }
                is TeamChatWelcomeEvent.OpenChat -> presenter.onOpenChat(UserId(event.userId))
                TeamChatWelcomeEvent.Save -> {
                    val st = presenter.presentState(
                        report = report, changedState = changed, enabledState = enabledState,
                        textState = textState, localStatus = localStatus, preparedFlag = prepared,
                        localDraft = localDraft, errorDismissed = errorDismissed,
                    )
                    // A save needs pending changes and no save already in progress. When enabled,
                    // it also needs non-blank text. Disabled with blank text may still be saved.
                    if (st.hasChanges && (!st.enabled || st.text.isNotBlank()) && st.saveStatus != TeamChatSaveStatus.Saving) {
                        // Marked Saving before the launch, so another Save arriving before the
                        // coroutine finishes is turned away by the check above.
                        localStatus.value = TeamChatSaveStatus.Saving
                        val enabled = enabledState.value
                        // The trimmed text is saved, while textState keeps what was typed.
                        val text = textState.value.trim()
                        scope.launch {
                            presenter.save(enabled, text, changed, enabledState, textState, localStatus)
                        }
                    } else if (enabledState.value && textState.value.isBlank()) {
                        localStatus.value = TeamChatSaveStatus.Invalid
                    }
                }
            }
        }
    }

    /**
     * Handles the events of the room security and privacy screen.
     */
    class SecurityAndPrivacyHandler(
        private val presenter: PollHistoryPresenter,
        private val scope: CoroutineScope,
        private val saveAction: MutableState<AsyncAction<Unit>>,
        private val saveState: MutableState<*>,
        private val savedSettings: SecurityAndPrivacySettings,
        private val roomAccess: MutableState<SecurityAndPrivacyRoomAccess>,
        private val editedSettings: State<SecurityAndPrivacySettings>,
        private val isEncrypted: MutableState<Boolean>,
        private val showEnableEncryptionConfirmation: MutableState<Boolean>,
        // Not used by this handler.
        @Suppress("UNUSED_PARAMETER") ignoredState: MutableState<*>,
        private val roomVisibility: MutableState<AsyncData<Boolean>>,
        private val spaceSelectionState: State<*>,
    ) : Function1<SecurityAndPrivacyEvent, Unit> {

        override fun invoke(event: SecurityAndPrivacyEvent) {
            when (event) {
                SecurityAndPrivacyEvent.Save -> {
                    // The edited settings are captured before the launch, so later edits do not
                    // change what is saved.
                    val settings = editedSettings.value
                    scope.launch {
                        presenter.save(saveAction, savedSettings, settings, saveState)
                    }
                }
                is SecurityAndPrivacyEvent.ChangeRoomAccess -> roomAccess.value = event.roomAccess
                is SecurityAndPrivacyEvent.ToggleEncryptionState -> {
                    // Enabling encryption needs a confirmation first.
                    if (isEncrypted.value) {
                        // Disabling takes effect at once, with no dialog.
                        isEncrypted.value = false
                    } else {
                        showEnableEncryptionConfirmation.value = true
                    }
                }
                SecurityAndPrivacyEvent.ToggleRoomVisibility -> {
                    val visibility = roomVisibility.value
                    // Visibility flips only once it has loaded. A loading or failed value is kept
                    // as it is.
                    roomVisibility.value = if (visibility is AsyncData.Success) {
                        AsyncData.Success(!visibility.data)
                    } else {
                        visibility
                    }
                }
                SecurityAndPrivacyEvent.EditRoomAddress -> {
                    (presenter.navigator as BackstackSecurityAndPrivacyNavigator).backStack
                        .push(SecurityAndPrivacyFlowNode.NavTarget.EditRoomAddress)
                }
                SecurityAndPrivacyEvent.CancelEnableEncryption -> showEnableEncryptionConfirmation.value = false
                SecurityAndPrivacyEvent.ConfirmEnableEncryption -> {
                    showEnableEncryptionConfirmation.value = false
                    isEncrypted.value = true
                }
                // Clearing the error returns the save action to Uninitialized, the same state used
                // when the exit confirmation is dismissed.
                SecurityAndPrivacyEvent.DismissSaveError -> saveAction.value = AsyncAction.Uninitialized
                SecurityAndPrivacyEvent.Exit -> {
                    // Unsaved changes ask for a confirmation; a second exit confirms it.
                    saveAction.value = if (editedSettings.value == savedSettings ||
                        saveAction.value == AsyncAction.ConfirmingCancellation
                    ) {
                        // Exits directly when nothing was edited, or when the confirmation is
                        // already showing.
                        AsyncAction.Success(Unit)
                    } else {
                        AsyncAction.ConfirmingCancellation
                    }
                }
                SecurityAndPrivacyEvent.DismissExitConfirmation -> saveAction.value = AsyncAction.Uninitialized
                SecurityAndPrivacyEvent.ManageAuthorizedSpaces -> {
                    scope.launch {
                        presenter.manageAuthorizedSpaces(roomAccess, editedSettings)
                    }
                }
                SecurityAndPrivacyEvent.SelectSpaceMemberAccess -> {
                    scope.launch {
                        presenter.selectSpaceMemberAccess(roomAccess, spaceSelectionState, editedSettings)
                    }
                }
                SecurityAndPrivacyEvent.SelectAskToJoinWithSpaceMembersAccess -> {
                    scope.launch {
                        presenter.selectAskToJoinWithSpaceMembersAccess(roomAccess, spaceSelectionState, editedSettings)
                    }
                }
            }
        }
    }

    override fun invoke(event: TimelineEvent) {
        when (event) {
            is TimelineEvent.LoadMore -> {
                // Forward pagination waits until a focused event has been rendered,
                // and never happens in a thread timeline.
                val canLoadMore = if (event.direction == Timeline.PaginationDirection.FORWARDS) {
                    // In a non-thread timeline, FORWARDS loads only once a focused event is
                    // Success and rendered, or when there is no focus request or it failed.
                    // Requested and Loading always block it.
                    mode !is Timeline.Mode.Thread &&
                        when (val focusedEventState = presenter.focusRequestState.value) {
                            is FocusRequestState.Requested,
                            is FocusRequestState.Loading -> false
                            is FocusRequestState.Success -> focusedEventState.rendered
                            FocusRequestState.None,
                            is FocusRequestState.Failure -> true
                        }
                } else {
                    true
                }
                // Backward pagination is never held back. Forward pagination runs only when the
                // check above allows it.
                if (canLoadMore) {
                    scope.launch {
                        presenter.timelineController.loadMore(event.direction)
                    }
                }
            }
            is TimelineEvent.OnScrollFinished -> {
                if (isLive.value) {
                    val firstVisibleIndex = event.firstIndex
                    // In a live timeline, only scrolling to the very first item clears the
                    // new-event indicator. Outside a live timeline it is always cleared and no
                    // read receipt is sent.
                    if (firstVisibleIndex == 0) {
                        newEventState.value = NewEventState.None
                    }
                    Timber.tag("TimelinePresenter").d("## sendReadReceiptIfNeeded firstVisibleIndex: $firstVisibleIndex")
                    // Read receipts are sent on the session scope, not the screen scope, with the
                    // last receipt id so the engine can decide whether one is needed.
                    presenter.sessionCoroutineScope.launch {
                        presenter.engine.sendReadReceiptIfNeeded(firstVisibleIndex, lastReadReceiptId)
                    }
                } else {
                    newEventState.value = NewEventState.None
                }
            }
            is TimelineEvent.SendPollResponse -> {
                // Poll responses, poll ending, view-once opening and focus requests all go to the
                // engine on the session scope.
                presenter.sessionCoroutineScope.launch {
                    presenter.engine.handleEvent(event)
                }
            }
            is TimelineEvent.EndPoll -> {
                presenter.sessionCoroutineScope.launch {
                    presenter.engine.handleEvent(event)
                }
            }
            is TimelineEvent.EditPoll -> {
                presenter.navigator.navigateToEditPoll(event.pollStartId)
            }
            is TimelineEvent.TeamChatViewOnceOpened -> {
                presenter.sessionCoroutineScope.launch { presenter.engine.handleEvent(event) }
            }
            is TimelineEvent.StopLiveLocationShare -> {
                presenter.sessionCoroutineScope.launch {
                    presenter.engine.stopLiveLocationShare()
                }
            }
            is TimelineEvent.FocusOnEvent -> {
                presenter.sessionCoroutineScope.launch {
                    presenter.engine.handleEvent(event)
                }.start()
            }
            is TimelineEvent.OnFocusEventRender -> {
                // The focus state is read once, so the new value is built from the same snapshot
                // that was checked.
                val focusRequestState = presenter.focusRequestState.value
                if (focusRequestState is FocusRequestState.Success) {
                    // Rebuilds the Success state with the same eventId and index and with rendered
                    // set to true. Any other focus state is left as it is. Forward pagination
                    // stays blocked until this has happened.
                    presenter.focusRequestState.value = FocusRequestState.Success(
                        eventId = focusRequestState.eventId,
                        index = focusRequestState.index,
                        rendered = true
                    )
                }
            }
            is TimelineEvent.ClearFocusRequestState -> {
                // Resets focus to None, which also lets forward pagination run again.
                presenter.focusRequestState.value = FocusRequestState.None
            }
            is TimelineEvent.JumpToLive -> {
                // Leaves a detached timeline, for example one opened around a focused event.
                presenter.timelineController.closeDetachedTimeline()
            }
            TimelineEvent.HideShieldDialog -> {
                // Null hides the shield dialog. A non-null value shows it.
                messageShieldDialogData.value = null
            }
            TimelineEvent.MarkAllAsRead -> {
                presenter.sessionCoroutineScope.launch {
                    presenter.engine.markAllAsRead(suppressJumpToUnread)
                }
            }
            is TimelineEvent.ShowShieldDialog -> {
                messageShieldDialogData.value = event.messageShieldData
            }
            is TimelineEvent.ShowSendFailureDialog -> {
                val timelineItem = event.event
                // Only failed send states open anything. Any other state returns without a dialog.
                val sendState = timelineItem.localSendState as? LocalEventSendState.Failed
                if (sendState == null) {
                    return
                }
                when (sendState) {
                    is LocalEventSendState.Failed.VerifiedUser -> {
                        resolveVerifiedUserSendFailureState.eventSink(
                            ResolveVerifiedUserSendFailureEvent.ComputeForMessage(timelineItem)
                        )
                    }
                    is LocalEventSendState.Failed.InvalidMimeType -> {
                        sendFailureDialogState.value = SendFailureDialogState.Show(
                            event = timelineItem,
                            failedType = SendFailureDialogState.SendFailureType.InvalidMimeType(sendState.mimeType),
                        )
                    }
                    LocalEventSendState.Failed.MissingMediaContent -> {
                        sendFailureDialogState.value = SendFailureDialogState.Show(
                            event = timelineItem,
                            failedType = SendFailureDialogState.SendFailureType.MissingMediaContent,
                        )
                    }
                    LocalEventSendState.Failed.SendingFromUnverifiedDevice -> {
                        sendFailureDialogState.value = SendFailureDialogState.Show(
                            event = timelineItem,
                            failedType = SendFailureDialogState.SendFailureType.SendingFromUnverifiedDevice,
                        )
                    }
                    is LocalEventSendState.Failed.Unknown -> {
                        val error = sendState.error
                        sendFailureDialogState.value = SendFailureDialogState.Show(
                            event = timelineItem,
                            failedType = if (error.isNotBlank()) {
                                SendFailureDialogState.SendFailureType.Error(error)
                            } else {
                                SendFailureDialogState.SendFailureType.Unknown
                            },
                        )
                    }
                }
            }
            is TimelineEvent.HideSendFailureDialog -> {
                sendFailureDialogState.value = SendFailureDialogState.None
            }
            is TimelineEvent.RetrySend -> {
                presenter.sessionCoroutineScope.launch { presenter.room.liveTimeline.retrySend(event.event.id) }
            }
            is TimelineEvent.ComputeVerifiedUserSendFailure -> {
                resolveVerifiedUserSendFailureState.eventSink(
                    ResolveVerifiedUserSendFailureEvent.ComputeForMessage(event.event)
                )
            }
            is TimelineEvent.NavigateToPredecessorOrSuccessorRoom -> {
                // The server names for the current room are passed along with the target room id
                // when navigating.
                val serverNames = presenter.room.calculateServerNamesForRoom()
                presenter.navigator.navigateToRoom(event.roomId, null, serverNames)
            }
            is TimelineEvent.OpenThread -> {
                presenter.navigator.navigateToThread(event.threadRootEventId, null)
            }
            is TimelineEvent.ValidateMedia -> {
                // Validate the media content.
                timelineProtectionState.eventSink(
                    TimelineProtectionEvent.ValidateContent(
                        mediaSources = event.mediaSources,
                        validationState = event.validationState,
                    )
                )
            }
        }
    }
}
