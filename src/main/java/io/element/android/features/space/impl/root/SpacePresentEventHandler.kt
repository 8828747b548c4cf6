/*
 * Routes UI events from four presenters (space, join room, voice message composer and media
 * gallery) through one callable class whose ten generic slots mean different things per variant.
 * Each companion factory fixes the variant number and fills the slots in its own order, and invoke
 * sends the event to the matching handler, which casts the slots back to the types that factory
 * passed. Quick state changes are written straight into Compose MutableState holders. Longer work
 * is launched as coroutines that call back into the presenter and hand it the same holders to
 * update. Each factory's slot order must match the casts in its handler, or the mismatch only
 * shows up at runtime as a ClassCastException.
 */
package io.element.android.features.space.impl.root

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import io.element.android.features.invite.api.InviteData
import io.element.android.features.invite.api.acceptdecline.AcceptDeclineInviteEvent
import io.element.android.features.invite.api.acceptdecline.AcceptDeclineInviteState
import io.element.android.features.joinroom.impl.JoinRoomEvent
import io.element.android.features.joinroom.impl.JoinRoomPresenter
import io.element.android.features.messages.api.timeline.voicemessages.composer.VoiceMessageComposerEvent
import io.element.android.features.messages.impl.voicemessages.composer.DefaultVoiceMessageComposerPresenter
import io.element.android.features.messages.impl.voicemessages.composer.TeamChatVoiceRecordFlow.Action
import io.element.android.features.messages.impl.voicemessages.composer.TeamChatVoiceRecordFlow.Mode
import io.element.android.features.messages.impl.voicemessages.composer.TeamChatVoiceRecordFlow.Step
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.mediaviewer.impl.details.MediaBottomSheetState
import io.element.android.libraries.mediaviewer.impl.gallery.MediaGalleryEvent
import io.element.android.libraries.mediaviewer.impl.gallery.MediaGalleryMode
import io.element.android.libraries.mediaviewer.impl.gallery.MediaGalleryPresenter
import io.element.android.libraries.mediaviewer.impl.gallery.TeamChatGalleryDownloads
import io.element.android.libraries.permissions.api.PermissionsEvent
import io.element.android.libraries.permissions.api.PermissionsState
import io.element.android.libraries.textcomposer.model.MessageComposerMode
import io.element.android.libraries.textcomposer.model.VoiceMessageRecorderEvent
import io.element.android.libraries.voicerecorder.api.VoiceRecorderState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber
import kotlin.jvm.internal.Ref

/**
 * Event handler shared by the space, join room, voice message composer and media gallery presenters.
 * [variant] selects which presenter the handler belongs to and how the captured values are read.
 */
@Suppress("UNCHECKED_CAST")
internal class SpacePresentEventHandler private constructor(
    private val variant: Int,
    private val presenter: Any,
    private val scope: CoroutineScope,
    private val joinActions: Any,
    private val setJoinActions: Any,
    private val acceptDeclineInviteState: Any,
    private val topicViewerState: State<*>,
    private val isManageMode: State<*>,
    private val selectedRoomIds: State<*>,
    private val removedRoomIds: State<*>,
    private val removeRoomsAction: State<*>,
) : (Any) -> Unit {
    /**
     * The factories return typed functions, so callers can only pass the event type that matches
     * the variant. Any variant other than 0, 1 or 2 falls to the media gallery branch, and only
     * forMediaGallery uses such a value (3).
     */
    override fun invoke(event: Any) {
        when (variant) {
            0 -> handleSpaceEvent(event as SpaceEvent)
            1 -> handleJoinRoomEvent(event as JoinRoomEvent)
            2 -> handleVoiceMessageEvent(event as VoiceMessageComposerEvent)
            else -> handleMediaGalleryEvent(event as MediaGalleryEvent)
        }
    }

    /**
     * Casts the slots back to the exact types forSpace received. joinActions is the map passed
     * when the handler was built, so the ClearFailures merge below works from that snapshot and
     * not from a map read again later.
     */
    private fun handleSpaceEvent(event: SpaceEvent) {
        val presenter = presenter as SpacePresenter
        val joinActions = joinActions as Map<RoomId, AsyncAction<Unit>>
        val setJoinActions = setJoinActions as ((Map<RoomId, AsyncAction<Unit>>) -> Unit)
        val acceptDeclineInviteState = acceptDeclineInviteState as AcceptDeclineInviteState
        val topicViewerState = topicViewerState as MutableState<TopicViewerState>
        val isManageMode = isManageMode as MutableState<Boolean>
        val selectedRoomIds = selectedRoomIds as MutableState<Set<RoomId>>
        val removedRoomIds = removedRoomIds as MutableState<Set<RoomId>>
        val removeRoomsAction = removeRoomsAction as MutableState<AsyncAction<Unit>>
        when (event) {
            // LoadMore is accepted but does nothing in this handler.
            SpaceEvent.LoadMore -> Unit

            // Joining runs in the presenter's own scope, not in the local one
            is SpaceEvent.Join -> presenter.sessionCoroutineScope.launch {
                // The map and its setter are handed to joinSpaceRoom so it can record per-room
                // progress in the same map that ClearFailures later rewrites.
                presenter.joinSpaceRoom(event.spaceRoom, joinActions, setJoinActions)
            }

            SpaceEvent.ClearFailures -> {
                // The right-hand map wins on duplicate keys, so only failed entries are reset. For
                // example, {A: Failure, B: Success} filters to {A: Failure}, maps to {A:
                // Uninitialized}, and merges to {A: Uninitialized, B: Success}. With no failures,
                // the setter is still called, with an equal map.
                setJoinActions(
                    joinActions +
                        joinActions
                            .filterValues { it is AsyncAction.Failure }
                            .mapValues { AsyncAction.Uninitialized }
                )
            }

            is SpaceEvent.AcceptInvite -> {
                // Builds the invite data from the space room itself, with isDm fixed to false for
                // every room accepted from here.
                val spaceRoom = event.spaceRoom
                acceptDeclineInviteState.eventSink(
                    AcceptDeclineInviteEvent.AcceptInvite(
                        InviteData(
                            roomId = spaceRoom.roomId,
                            roomName = spaceRoom.displayName,
                            isDm = false,
                        )
                    )
                )
            }

            is SpaceEvent.DeclineInvite -> {
                val spaceRoom = event.spaceRoom
                // Declining from this screen never blocks the inviter and always routes through
                // the accept/decline confirmation.
                acceptDeclineInviteState.eventSink(
                    AcceptDeclineInviteEvent.DeclineInvite(
                        inviteData = InviteData(
                            roomId = spaceRoom.roomId,
                            roomName = spaceRoom.displayName,
                            isDm = false,
                        ),
                        blockUser = false,
                        displayConfirmation = true,
                    )
                )
            }

            // Hidden replaces any Shown value, so the topic text is dropped along with the viewer.
            SpaceEvent.HideTopicViewer -> topicViewerState.value = TopicViewerState.Hidden

            is SpaceEvent.ShowTopicViewer -> {
                topicViewerState.value = TopicViewerState.Shown(event.topic)
            }

            // The selection is cleared on entry, so a new manage session never starts with rooms
            // picked in an earlier one.
            SpaceEvent.EnterManageMode -> {
                isManageMode.value = true
                selectedRoomIds.value = emptySet()
            }

            // Leaving manage mode is asynchronous. The presenter gets the removed set, mode flag
            // and selection so it can settle all three together.
            SpaceEvent.ExitManageMode -> scope.launch {
                presenter.exitManageMode(removedRoomIds, isManageMode, selectedRoomIds)
            }

            is SpaceEvent.ToggleRoomSelection -> {
                val roomId = event.roomId
                // Toggling flips membership in an immutable set. From {A}, toggling A gives {} and
                // toggling B gives {A, B}, and duplicates cannot occur.
                selectedRoomIds.value = if (roomId in selectedRoomIds.value) {
                    selectedRoomIds.value - roomId
                } else {
                    selectedRoomIds.value + roomId
                }
            }

            // This only moves the action into its confirming state. No room is removed until
            // ConfirmRoomRemoval arrives.
            SpaceEvent.RemoveSelectedRooms -> {
                removeRoomsAction.value = AsyncAction.ConfirmingNoParams
            }

            // Removal runs in the handler scope and gets every manage-mode holder, so the
            // presenter can update progress, selection, removed rooms and mode from one call.
            SpaceEvent.ConfirmRoomRemoval -> scope.launch {
                presenter.removeSelectedRooms(removeRoomsAction, selectedRoomIds, removedRoomIds, isManageMode)
            }

            // Puts the removal action back to its initial state, and selection and manage mode are
            // left as they are.
            SpaceEvent.ClearRemoveAction -> {
                removeRoomsAction.value = AsyncAction.Uninitialized
            }
        }
    }

    /**
     * Join-room variant mapping: the joinActions slot carries the retry counter, setJoinActions
     * carries hideContent, and the next five slots carry join, knock, cancel-knock and forget
     * actions and the knock message. Knock messages are cut to their first 500 characters, so a
     * 620-character paste keeps 500.
     */
    private fun handleJoinRoomEvent(event: JoinRoomEvent) {
        val presenter = presenter as JoinRoomPresenter
        val acceptDeclineInviteState = acceptDeclineInviteState as AcceptDeclineInviteState
        val contentLoadedRetryCounter = joinActions as MutableIntState
        val hideContent = setJoinActions as MutableState<Boolean>
        val joinAction = topicViewerState as MutableState<AsyncAction<Unit>>
        val knockAction = isManageMode as MutableState<AsyncAction<Unit>>
        val cancelKnockAction = selectedRoomIds as MutableState<AsyncAction<Unit>>
        val forgetRoomAction = removedRoomIds as MutableState<AsyncAction<Unit>>
        val knockMessage = removeRoomsAction as MutableState<String>
        when (event) {
            // The presenter updates joinAction itself as the join progresses.
            JoinRoomEvent.JoinRoom -> scope.launch {
                presenter.joinRoom(joinAction)
            }

            is JoinRoomEvent.KnockRoom -> {
                // The message is read before launching, so the knock sends the text as it was when
                // the event arrived, even if the message state changes while the coroutine waits
                // to run.
                val message = knockMessage.value
                scope.launch {
                    presenter.knockRoom(knockAction, message)
                }
            }

            is JoinRoomEvent.AcceptInvite ->
                acceptDeclineInviteState.eventSink(AcceptDeclineInviteEvent.AcceptInvite(event.inviteData))

            is JoinRoomEvent.DeclineInvite ->
                acceptDeclineInviteState.eventSink(
                    AcceptDeclineInviteEvent.DeclineInvite(
                        inviteData = event.inviteData,
                        blockUser = event.blockUser,
                        displayConfirmation = true,
                    )
                )

            is JoinRoomEvent.CancelKnock -> {
                // Copied out of the event before launching, so the coroutine does not hold the
                // event itself.
                val requiresConfirmation = event.requiresConfirmation
                scope.launch {
                    presenter.cancelKnock(cancelKnockAction, requiresConfirmation)
                }
            }

            // Retrying only increments the shared counter by one. No fetch is started from this
            // handler.
            JoinRoomEvent.RetryFetchingContent -> contentLoadedRetryCounter.intValue++
            JoinRoomEvent.ClearActionStates -> {
                // All four action states are reset together. The knock message and hideContent are
                // left untouched.
                knockAction.value = AsyncAction.Uninitialized
                joinAction.value = AsyncAction.Uninitialized
                cancelKnockAction.value = AsyncAction.Uninitialized
                forgetRoomAction.value = AsyncAction.Uninitialized
            }
            is JoinRoomEvent.UpdateKnockMessage ->
                knockMessage.value = event.message.take(500)

            // Nothing in this handler sets hideContent back to false.
            JoinRoomEvent.DismissErrorAndHideContent -> hideContent.value = true

            // The presenter reports the forget result through forgetRoomAction.
            JoinRoomEvent.ForgetRoom -> scope.launch {
                presenter.forgetRoom(forgetRoomAction)
            }
        }
    }

    /**
     * Voice composer variant mapping: the permission state sits in the topicViewerState slot,
     * record mode in isManageMode, the sent flag in selectedRoomIds, the composition reference in
     * joinActions, view-once in setJoinActions, and the failure-dialog flag in
     * acceptDeclineInviteState.
     */
    private fun handleVoiceMessageEvent(event: VoiceMessageComposerEvent) {
        val presenter = presenter as DefaultVoiceMessageComposerPresenter
        val permissionState = topicViewerState as State<PermissionsState>
        val recordModeState = isManageMode as MutableState<Mode>
        val recordingSent = selectedRoomIds as MutableState<Boolean>
        val composition = joinActions as Ref.ObjectRef<*>
        val signalVoiceMessageCanceled = removedRoomIds
        val canSendVoiceMessages = removeRoomsAction as MutableState<*>
        val isViewOnce = setJoinActions as MutableState<Boolean>
        val showSendFailureDialog = acceptDeclineInviteState as MutableState<Boolean>
        when (event) {
            is VoiceMessageComposerEvent.RecorderEvent -> {
                val recorderEvent = event.recorderEvent
                // Any recorder event clears a deferred Start left over from an earlier permission
                // request. It is set again below only when a permission request asks to start once
                // access is granted.
                presenter.pendingRecorderEvent = null
                // The current mode comes from the presenter's own field, not from recordModeState,
                // and the step below is computed against it.
                val currentMode = presenter.recordMode
                val recorderState = presenter.voiceRecorder.state.value
                val permissionGranted = permissionState.value.permissionGranted
                val isIdle = recorderState is VoiceRecorderState.Idle
                val recording = recorderState as? VoiceRecorderState.Recording
                // Work out the next record mode and the action to run for this recorder event
                val step = when (recorderEvent) {
                    VoiceMessageRecorderEvent.Start ->
                        if (isIdle && currentMode != Mode.Holding) {
                            if (permissionGranted) {
                                Step(Mode.HandsFree, Action.Start.INSTANCE)
                            } else {
                                // A tap-to-start without permission asks to start automatically
                                // once access is granted (true). A press-and-hold without
                                // permission does not (false).
                                Step(Mode.None, Action.RequestPermission(true))
                            }
                        } else {
                            Step(currentMode, Action.None.INSTANCE)
                        }
                    VoiceMessageRecorderEvent.Press ->
                        if (isIdle && currentMode != Mode.Holding) {
                            if (permissionGranted) {
                                Step(Mode.Holding, Action.Start.INSTANCE)
                            } else {
                                Step(Mode.None, Action.RequestPermission(false))
                            }
                        } else {
                            Step(currentMode, Action.None.INSTANCE)
                        }
                    // Lock only turns a hold into hands-free recording and starts no recorder
                    // action.
                    VoiceMessageRecorderEvent.Lock ->
                        if (currentMode == Mode.Holding) {
                            Step(Mode.HandsFree, Action.None.INSTANCE)
                        } else {
                            Step(currentMode, Action.None.INSTANCE)
                        }
                    VoiceMessageRecorderEvent.Release ->
                        if (currentMode == Mode.Holding) {
                            Step(Mode.None, Action.StopAndSend.INSTANCE)
                        } else {
                            Step(currentMode, Action.None.INSTANCE)
                        }
                    // Stop and Cancel apply in every mode and always return the mode to None.
                    VoiceMessageRecorderEvent.Stop -> Step(Mode.None, Action.StopToPreview.INSTANCE)
                    VoiceMessageRecorderEvent.Cancel -> Step(Mode.None, Action.Cancel.INSTANCE)
                    // Pause applies only in hands-free mode while a recording is running and not
                    // already paused. Resume below is the mirror case, requiring a paused
                    // recording.
                    VoiceMessageRecorderEvent.Pause ->
                        if (currentMode == Mode.HandsFree && recording != null && !recording.isPaused) {
                            Step(currentMode, Action.Pause.INSTANCE)
                        } else {
                            Step(currentMode, Action.None.INSTANCE)
                        }
                    VoiceMessageRecorderEvent.Resume ->
                        if (currentMode == Mode.HandsFree && recording != null && recording.isPaused) {
                            Step(currentMode, Action.Resume.INSTANCE)
                        } else {
                            Step(currentMode, Action.None.INSTANCE)
                        }
                }
                // Read before setRecordMode changes the mode. Cancel needs to know whether the
                // recording being cancelled was started by a hold.
                val wasHolding = presenter.recordMode == Mode.Holding
                // The new mode is written through the presenter together with the Compose holder,
                // before any action runs.
                presenter.setRecordMode(recordModeState, step.mode)
                when (val action = step.action) {
                    Action.None.INSTANCE -> Unit
                    Action.Start.INSTANCE -> {
                        Timber.v("Voice message record button pressed")
                        // The sent flag is reset for every new recording, so a flag left from the
                        // previous message does not carry over.
                        recordingSent.value = false
                        // The job is kept on the presenter so a later Cancel or StopAndSend can
                        // wait on the start that is still running.
                        presenter.recordingJob = scope.launch {
                            presenter.startRecording()
                        }
                    }
                    is Action.RequestPermission -> {
                        Timber.i("Voice message permission needed")
                        // Only the tap-to-start path records Start as pending, so it can be
                        // replayed once permission is granted.
                        if (action.startWhenGranted) {
                            presenter.pendingRecorderEvent = VoiceMessageRecorderEvent.Start
                        }
                        permissionState.value.eventSink(PermissionsEvent.RequestPermissions)
                    }
                    Action.StopToPreview.INSTANCE -> {
                        Timber.v("Voice message stop button pressed")
                        // Finishing keeps the recording for preview rather than sending it.
                        scope.launch {
                            presenter.finishRecording()
                        }
                    }
                    Action.Cancel.INSTANCE -> {
                        Timber.v("Voice message cancel button tapped")
                        // A hold may be cancelled before its start coroutine has finished. The job
                        // is read now and passed along, so cancellation waits for that particular
                        // start.
                        if (wasHolding) {
                            val recordingJob = presenter.recordingJob
                            scope.launch {
                                presenter.cancelRecordingAfter(recordingJob)
                            }
                        } else {
                            scope.launch {
                                presenter.cancelRecording()
                            }
                        }
                    }
                    Action.StopAndSend.INSTANCE -> {
                        // The reply target is read when the event arrives. It is null unless the
                        // composer is in reply mode.
                        val replyEventId = (presenter.messageComposerContext.composerMode as? MessageComposerMode.Reply)?.eventId
                        val recordingJob = presenter.recordingJob
                        scope.launch {
                            // The recording job, composition reference and sent flag are passed so
                            // the presenter can wait for the start, send, and mark the message as
                            // sent.
                            presenter.stopAndSend(recordingJob, composition, replyEventId, recordingSent)
                        }
                    }
                    Action.Pause.INSTANCE -> scope.launch {
                        presenter.pauseRecording()
                    }
                    Action.Resume.INSTANCE -> scope.launch {
                        presenter.resumeRecording()
                    }
                }
            }

            is VoiceMessageComposerEvent.PlayerEvent -> scope.launch {
                // Player events are forwarded unchanged to the presenter in the handler scope.
                presenter.handlePlayerEvent(event.playerEvent)
            }

            is VoiceMessageComposerEvent.SendVoiceMessage -> {
                // Same reply lookup as StopAndSend, taken before the coroutine starts.
                val replyEventId = (presenter.messageComposerContext.composerMode as? MessageComposerMode.Reply)?.eventId
                scope.launch {
                    presenter.sendVoiceMessage(
                        replyEventId,
                        signalVoiceMessageCanceled,
                        canSendVoiceMessages,
                        isViewOnce,
                        showSendFailureDialog,
                    )
                }
            }

            VoiceMessageComposerEvent.DeleteVoiceMessage -> {
                // Playback is paused synchronously, before the deletion coroutine runs.
                presenter.player.pause()
                scope.launch {
                    presenter.deleteRecording()
                }
            }

            // Closing the rationale dialog only dismisses it, with no further permission request.
            VoiceMessageComposerEvent.DismissPermissionsRationale -> {
                permissionState.value.eventSink(PermissionsEvent.CloseDialog)
            }

            // Accepting the rationale sends the user to system settings and closes the dialog in
            // one event.
            VoiceMessageComposerEvent.AcceptPermissionRationale -> {
                permissionState.value.eventSink(PermissionsEvent.OpenSystemSettingAndCloseDialog)
            }

            is VoiceMessageComposerEvent.LifecycleEvent -> {
                when (event.event) {
                    // On pause, the recording is finished (kept for preview) in the presenter's
                    // appCoroutineScope rather than the handler scope, and playback is paused.
                    Lifecycle.Event.ON_PAUSE -> {
                        presenter.setRecordMode(recordModeState, Mode.None)
                        presenter.appCoroutineScope.launch {
                            presenter.finishRecording()
                        }
                        presenter.player.pause()
                    }
                    // On destroy, the recording is cancelled instead of kept, and playback is not
                    // touched here. Other lifecycle events are ignored.
                    Lifecycle.Event.ON_DESTROY -> {
                        presenter.setRecordMode(recordModeState, Mode.None)
                        presenter.appCoroutineScope.launch {
                            presenter.cancelRecording()
                        }
                    }
                    else -> Unit
                }
            }

            // Only hides the dialog and triggers no resend.
            VoiceMessageComposerEvent.DismissSendFailureDialog -> {
                showSendFailureDialog.value = false
            }

            // Each toggle flips the flag, so two toggles restore the original value.
            VoiceMessageComposerEvent.ToggleViewOnce -> {
                isViewOnce.value = !isViewOnce.value
            }

            // Runs synchronously on the presenter, with no coroutine.
            VoiceMessageComposerEvent.DismissHoldToRecordHint -> presenter.dismissHoldToRecordHint()
        }
    }

    /**
     * Media gallery variant mapping: the downloads tracker sits in the joinActions slot, media
     * items in setJoinActions, the search query in acceptDeclineInviteState, the blocked flag in
     * topicViewerState, the bottom sheet in isManageMode, the mode in selectedRoomIds, media
     * actions in removedRoomIds, and search activity in removeRoomsAction.
     */
    private fun handleMediaGalleryEvent(event: MediaGalleryEvent) {
        val presenter = presenter as MediaGalleryPresenter
        val downloads = joinActions as TeamChatGalleryDownloads
        val mediaItemsState = setJoinActions as State<*>
        val searchQuery = acceptDeclineInviteState as MutableState<String>
        // Read on every event, so a change to the blocked state applies from the next event on.
        val mediaActionsBlocked = topicViewerState.value as Boolean
        val bottomSheetState = isManageMode as MutableState<MediaBottomSheetState>
        val closeBottomSheetAction = MediaBottomSheetState.Hidden
        val mediaActionsState = removedRoomIds
        val searchActive = removeRoomsAction as MutableState<Boolean>
        when {
            // This branch comes first, so while actions are blocked, save, share, open-with and
            // forward only close the bottom sheet and never reach their own branches. Delete and
            // ViewInTimeline are not blocked.
            mediaActionsBlocked && (
                event is MediaGalleryEvent.SaveOnDisk ||
                    event is MediaGalleryEvent.Share ||
                    event is MediaGalleryEvent.OpenWith ||
                    event is MediaGalleryEvent.Forward
                ) -> {
                bottomSheetState.value = closeBottomSheetAction
            }

            // The mode state is stored in the selectedRoomIds slot.
            event is MediaGalleryEvent.ChangeMode ->
                (selectedRoomIds as MutableState<MediaGalleryMode>).value = event.mode
            // The event's before flag tells the presenter which direction to page.
            event is MediaGalleryEvent.LoadMore -> scope.launch { presenter.loadMore(event.before) }
            event is MediaGalleryEvent.Delete -> scope.launch {
                presenter.deleteMediaItem(event.eventId)
            }
            // Save, open-with and share each get the sheet and media action states so the
            // presenter can close the sheet and report progress.
            event is MediaGalleryEvent.SaveOnDisk -> scope.launch {
                presenter.saveOnDisk(event, bottomSheetState, mediaActionsState)
            }
            event is MediaGalleryEvent.OpenWith -> scope.launch {
                presenter.openWith(event, bottomSheetState, mediaActionsState)
            }
            event is MediaGalleryEvent.Share -> scope.launch {
                presenter.share(event, bottomSheetState, mediaActionsState)
            }
            // The sheet is closed first in every case. If the navigator cannot forward, nothing
            // else happens.
            event is MediaGalleryEvent.Forward -> {
                bottomSheetState.value = closeBottomSheetAction
                if (presenter.navigator.canForward()) {
                    presenter.navigator.forward(event.eventId)
                }
            }
            event is MediaGalleryEvent.ViewInTimeline -> {
                bottomSheetState.value = closeBottomSheetAction
                presenter.navigator.viewInTimeline(event.eventId)
            }
            // Info is opened asynchronously with the download tracker and current items, so the
            // presenter can build the sheet contents from them.
            event is MediaGalleryEvent.OpenInfo -> scope.launch {
                presenter.openInfo(event, downloads, mediaItemsState, bottomSheetState)
            }
            // This only opens the confirmation sheet with the item's details. Deletion happens on
            // a later Delete event.
            event is MediaGalleryEvent.ConfirmDelete -> {
                bottomSheetState.value =
                    MediaBottomSheetState.DeleteConfirmation(
                        eventId = event.eventId,
                        mediaInfo = event.mediaInfo,
                        thumbnailSource = event.thumbnailSource,
                    )
            }
            // Compared by equality because CloseBottomSheet carries no data.
            event == MediaGalleryEvent.CloseBottomSheet -> {
                bottomSheetState.value = closeBottomSheetAction
            }
            // Only marks the item as downloaded, synchronously. No download is started from this
            // handler.
            event is MediaGalleryEvent.DownloadMedia -> {
                presenter.mediaDownloads.markDownloaded(event.eventId)
            }
            // Text items page separately from media through their own presenter call.
            event == MediaGalleryEvent.LoadMoreTexts -> scope.launch { presenter.loadMoreTexts() }

            // Turning search off also clears the query, while turning it on keeps whatever query
            // is already stored.
            event is MediaGalleryEvent.SetSearchActive -> {
                searchActive.value = event.isActive
                if (!event.isActive) {
                    searchQuery.value = ""
                }
            }
            // The query is cut to 200 characters, so 250 typed characters keep the first 200.
            // Events matching no branch are ignored.
            event is MediaGalleryEvent.UpdateSearchQuery -> {
                searchQuery.value = event.query.take(200)
            }
        }
    }

    /**
     * Each factory fixes one variant number and places its arguments into the slots in the order
     * its handler casts them back.
     */
    companion object {
        /**
         * The parameter order differs from the constructor order: scope moves to the third
         * position, and the rest keep their names and slots.
         */
        fun forSpace(
            presenter: SpacePresenter,
            joinActions: Map<RoomId, AsyncAction<Unit>>,
            setJoinActions: ((Map<RoomId, AsyncAction<Unit>>) -> Unit),
            acceptDeclineInviteState: AcceptDeclineInviteState,
            scope: CoroutineScope,
            topicViewerState: MutableState<TopicViewerState>,
            isManageMode: MutableState<Boolean>,
            selectedRoomIds: MutableState<Set<RoomId>>,
            removedRoomIds: MutableState<Set<RoomId>>,
            removeRoomsAction: MutableState<AsyncAction<Unit>>,
        ): (SpaceEvent) -> Unit = SpacePresentEventHandler(
            0,
            presenter, scope, joinActions, setJoinActions, acceptDeclineInviteState,
            topicViewerState, isManageMode, selectedRoomIds, removedRoomIds, removeRoomsAction,
        )

        /**
         * The retry counter goes into the joinActions slot and hideContent into setJoinActions,
         * matching the casts in handleJoinRoomEvent.
         */
        fun forJoinRoom(
            presenter: JoinRoomPresenter,
            scope: CoroutineScope,
            joinAction: MutableState<AsyncAction<Unit>>,
            knockAction: MutableState<AsyncAction<Unit>>,
            acceptDeclineInviteState: AcceptDeclineInviteState,
            cancelKnockAction: MutableState<AsyncAction<Unit>>,
            forgetRoomAction: MutableState<AsyncAction<Unit>>,
            knockMessage: MutableState<String>,
            contentLoadedRetryCounter: MutableIntState,
            hideContent: MutableState<Boolean>,
        ): (JoinRoomEvent) -> Unit = SpacePresentEventHandler(
            1,
            presenter, scope, contentLoadedRetryCounter, hideContent, acceptDeclineInviteState,
            joinAction, knockAction, cancelKnockAction, forgetRoomAction, knockMessage,
        )

        /**
         * The composition reference, view-once flag and failure-dialog flag fill the first three
         * value slots. The recorder and sending states fill the remaining five.
         */
        fun forVoiceMessageComposer(
            presenter: DefaultVoiceMessageComposerPresenter,
            scope: CoroutineScope,
            permissionState: State<PermissionsState>,
            recordModeState: MutableState<Mode>,
            recordingSent: MutableState<Boolean>,
            composition: Ref.ObjectRef<*>,
            signalVoiceMessageCanceled: State<*>,
            canSendVoiceMessages: MutableState<*>,
            isViewOnce: MutableState<Boolean>,
            showSendFailureDialog: MutableState<Boolean>,
        ): (VoiceMessageComposerEvent) -> Unit = SpacePresentEventHandler(
            2,
            presenter, scope, composition, isViewOnce, showSendFailureDialog,
            permissionState, recordModeState, recordingSent, signalVoiceMessageCanceled, canSendVoiceMessages,
        )

        /**
         * mediaActionsBlocked is passed as a State, not a value, so the handler can read its
         * current value on each event.
         */
        fun forMediaGallery(
            scope: CoroutineScope,
            presenter: MediaGalleryPresenter,
            mediaActionsBlocked: State<Boolean>,
            bottomSheetState: MutableState<MediaBottomSheetState>,
            mode: MutableState<MediaGalleryMode>,
            mediaActionsState: State<*>,
            downloads: TeamChatGalleryDownloads,
            mediaItemsState: State<*>,
            searchActive: MutableState<Boolean>,
            searchQuery: MutableState<String>,
        ): (MediaGalleryEvent) -> Unit = SpacePresentEventHandler(
            3,
            presenter, scope, downloads, mediaItemsState, searchQuery,
            mediaActionsBlocked, bottomSheetState, mode, mediaActionsState, searchActive,
        )
    }
}
