package io.element.android.features.messages.impl.messagecomposer

import android.content.SharedPreferences
import androidx.compose.foundation.gestures.`ScrollableKt$semanticsScrollBy$2`
import androidx.compose.material3.`SnackbarHostKt$animatedOpacity$2$1`
import androidx.compose.material3.`SnackbarHostKt$animatedScale$1$1`
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.teamchat.android.R
import com.freeletics.flowredux.`FlowReduxKt$reduxStore$1`
import io.element.android.features.lockscreen.impl.DefaultLockScreenService
import io.element.android.features.messages.impl.MessagesPresenterPresent3Lambda
import io.element.android.features.messages.impl.MessagesPresenterToggleReactionLambda
import io.element.android.features.messages.impl.attachments.Attachment
import io.element.android.features.messages.impl.timeline.TimelinePresenterPresent11Lambda
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarMessage
import io.element.android.libraries.mediapickers.api.PickerLauncher
import io.element.android.libraries.permissions.api.PermissionsState
import io.element.android.libraries.teamchat.TeamChatMessageTimer
import io.element.android.libraries.textcomposer.model.MarkdownTextEditorState
import io.element.android.libraries.textcomposer.model.MessageComposerMode
import io.element.android.wysiwyg.compose.RichTextEditorState
import kotlin.jvm.functions.Function1
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class MessageComposerEventHandler(
    private val isFullScreen: MutableState<Boolean>,
    private val presenter: MessageComposerPresenter,
    private val scope: CoroutineScope,
    private val markdownTextEditorState: MarkdownTextEditorState,
    private val richTextEditorState: RichTextEditorState,
    private val slashCommandAction: MutableState<AsyncAction>,
    private val galleryMultiMediaPicker: PickerLauncher,
    private val galleryMediaPicker: PickerLauncher,
    private val showAttachmentSourcePicker: MutableState<Boolean>,
    private val isSendGalleryMessagesEnabled: State<Boolean>,
    private val showGalleryPicker: MutableState<Boolean>,
    private val filesPicker: PickerLauncher,
    private val fileSinglePicker: PickerLauncher,
    private val cameraPermissionState: PermissionsState,
    private val cameraPhotoPicker: PickerLauncher,
    private val cameraVideoPicker: PickerLauncher,
    private val sendTypingNotifications: State<Boolean>,
) : Function1<MessageComposerEvent, Unit> {
    /**
     * Maps each composer event to a state change or a launched coroutine. Sends, uploads,
     * scheduling, draft saving and retry run in presenter.sessionCoroutineScope; editor-facing
     * work runs in scope.
     */
    override fun invoke(p1: MessageComposerEvent) {
        when (p1) {
            MessageComposerEvent.ToggleFullScreenState -> isFullScreen.value = !isFullScreen.value
            MessageComposerEvent.CloseSpecialMode -> {
                // Leaving edit mode runs the resetComposer branch of ComposerDraftLambda. Other
                // special modes only switch back to Normal and leave the editor content unchanged.
                if (presenter.messageComposerContext.composerMode.isEditing()) {
                    scope.launch(ComposerDraftLambda(presenter, markdownTextEditorState, richTextEditorState, null, 1))
                } else {
                    presenter.messageComposerContext.composerMode = MessageComposerMode.Normal
                }
            }
            is MessageComposerEvent.SendMessage -> {
                presenter.sessionCoroutineScope.launch(
                    `FlowReduxKt$reduxStore$1`(presenter, markdownTextEditorState, richTextEditorState, slashCommandAction, null, 9),
                )
            }
            is MessageComposerEvent.SendUri -> {
                val composerMode = presenter.messageComposerContext.composerMode
                // Only Reply mode carries an event id. Media sent from any other mode gets a null
                // eventId.
                val eventId = (composerMode as? MessageComposerMode.Reply)?.eventId
                presenter.sessionCoroutineScope.launch(
                    MessagesPresenterToggleReactionLambda(
                        presenter = presenter,
                        media = Attachment.Media(
                            presenter.localMediaFactory.createFromUri_38jHOww(
                                p1.uri,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                            ),
                            false,
                        ),
                        eventId = eventId,
                    ),
                )
                // Runs as soon as the upload is launched, without waiting for it, so the mode
                // resets while the send may still be in progress.
                presenter.resetComposerModeAfterAttaching()
            }
            is MessageComposerEvent.SetMode -> {
                scope.launch(
                    MessagesPresenterPresent3Lambda(
                        presenter = presenter,
                        composerMode = p1.composerMode,
                        markdownTextEditorState = markdownTextEditorState,
                        richTextEditorState = richTextEditorState,
                        classId = 9,
                    ),
                )
            }
            MessageComposerEvent.AddAttachment -> {
                scope.launch(TimelinePresenterPresent11Lambda(5, showAttachmentSourcePicker))
            }
            MessageComposerEvent.DismissAttachmentMenu -> showAttachmentSourcePicker.value = false
            MessageComposerEvent.PickAttachmentSource.FromGallery -> {
                // Gallery and files share PresentHandleEvent3Lambda. classId 0 is gallery and 1 is
                // files, and each is given a multi and a single picker plus
                // isSendGalleryMessagesEnabled.
                scope.launch(
                    PresentHandleEvent3Lambda(
                        firstPicker = galleryMultiMediaPicker,
                        secondPicker = galleryMediaPicker,
                        showAttachmentSourcePicker = showAttachmentSourcePicker,
                        isEnabled = isSendGalleryMessagesEnabled,
                        classId = 0,
                    ),
                )
            }
            MessageComposerEvent.PickAttachmentSource.FromInAppGallery -> {
                // The source menu is closed before the in-app gallery opens, so the two are not
                // shown at once.
                showAttachmentSourcePicker.value = false
                showGalleryPicker.value = true
            }
            is MessageComposerEvent.GalleryPicked -> {
                showGalleryPicker.value = false
                presenter.handlePickedMediaList(scope, p1.uris, false)
            }
            MessageComposerEvent.DismissGalleryPicker -> showGalleryPicker.value = false
            MessageComposerEvent.GalleryUserInteraction ->
                (presenter.lockScreenService as DefaultLockScreenService).onUserInteraction()
            MessageComposerEvent.GalleryUseSystemPicker -> {
                showGalleryPicker.value = false
                // The note is posted before the system picker opens. isSendGalleryMessagesEnabled
                // selects the multi-select picker; otherwise the single picker opens.
                presenter.snackbarDispatcher.post(SnackbarMessage(R.string.teamchat_gallery_denied_note, 60))
                if (isSendGalleryMessagesEnabled.value) {
                    galleryMultiMediaPicker.launch()
                } else {
                    galleryMediaPicker.launch()
                }
            }
            MessageComposerEvent.PickAttachmentSource.FromFiles -> {
                scope.launch(
                    PresentHandleEvent3Lambda(
                        firstPicker = filesPicker,
                        secondPicker = fileSinglePicker,
                        showAttachmentSourcePicker = showAttachmentSourcePicker,
                        isEnabled = isSendGalleryMessagesEnabled,
                        classId = 1,
                    ),
                )
            }
            MessageComposerEvent.PickAttachmentSource.PhotoFromCamera -> {
                scope.launch(
                    PresentHandleEvent5Lambda(
                        cameraPermissionState = cameraPermissionState,
                        cameraPhotoPicker = cameraPhotoPicker,
                        presenter = presenter,
                        event = p1,
                        showAttachmentSourcePicker = showAttachmentSourcePicker,
                        classId = 0,
                    ),
                )
            }
            MessageComposerEvent.PickAttachmentSource.VideoFromCamera -> {
                // Same lambda as the photo case. Only the picker (passed as cameraPhotoPicker) and
                // classId 1 differ.
                scope.launch(
                    PresentHandleEvent5Lambda(
                        cameraPermissionState = cameraPermissionState,
                        cameraPhotoPicker = cameraVideoPicker,
                        presenter = presenter,
                        event = p1,
                        showAttachmentSourcePicker = showAttachmentSourcePicker,
                        classId = 1,
                    ),
                )
            }
            // These sources only close the menu; no picker or coroutine is started.
            MessageComposerEvent.PickAttachmentSource.Location -> showAttachmentSourcePicker.value = false
            MessageComposerEvent.PickAttachmentSource.Poll -> showAttachmentSourcePicker.value = false
            MessageComposerEvent.PickAttachmentSource.ScanDocument -> showAttachmentSourcePicker.value = false
            is MessageComposerEvent.ToggleTextFormatting -> {
                showAttachmentSourcePicker.value = false
                scope.launch(
                    `SnackbarHostKt$animatedOpacity$2$1`(
                        presenter,
                        p1.enabled,
                        markdownTextEditorState,
                        richTextEditorState,
                        null,
                        11,
                    ),
                )
            }
            is MessageComposerEvent.Error -> { }
            is MessageComposerEvent.TypingNotice -> {
                if (sendTypingNotifications.value) {
                    // PresentHandleEvent7Lambda also serves the scheduled-message events. Its
                    // number selects the action: 0 typing notice, 1 reschedule, 2 cancel, 3 send
                    // now.
                    scope.launch(PresentHandleEvent7Lambda(presenter, p1, 0))
                }
            }
            is MessageComposerEvent.SuggestionReceived ->
                presenter.suggestionSearchTrigger.value = p1.suggestion
            is MessageComposerEvent.InsertSuggestion -> {
                scope.launch(
                    PresentHandleEvent8Lambda(
                        presenter,
                        p1,
                        richTextEditorState,
                        markdownTextEditorState,
                    ),
                )
            }
            MessageComposerEvent.SaveDraft -> {
                // The draft is built from the editor state at event time, before the save is
                // launched.
                val draft = presenter.createDraftFromState(
                    markdownTextEditorState = markdownTextEditorState,
                    richTextEditorState = richTextEditorState,
                )
                presenter.sessionCoroutineScope.launch(
                    `SnackbarHostKt$animatedScale$1$1`(presenter, draft, false, null, 8),
                )
            }
            // Returning to Uninitialized drops any failed slash-command result.
            MessageComposerEvent.ClearSlashError -> slashCommandAction.value = AsyncAction.Uninitialized
            is MessageComposerEvent.SetMessageTimer -> {
                val roomId = presenter.room.baseRoom.roomId
                // Durations outside the offered options clear the timer.
                val now = p1.durationMs?.takeIf { it in TeamChatMessageTimer.OPTIONS }
                // preferences may be null. In that case nothing is persisted, but the in-memory
                // map below is still updated.
                val prefs: SharedPreferences.Editor? = TeamChatMessageTimer.preferences?.edit()
                prefs?.let {
                    val key = "duration_$roomId"
                    if (now == null) it.remove(key) else it.putLong(key, now)
                    // apply() writes to disk asynchronously, so the map update below does not wait
                    // for the write.
                    it.apply()
                }
                // Builds a new map rather than mutating the current value, so updateState receives
                // a different instance.
                val map = TeamChatMessageTimer.mutableDurations.value.toMutableMap()
                if (now == null) map.remove(roomId) else map.put(roomId, now)
                TeamChatMessageTimer.mutableDurations.updateState(null, map)
            }
            is MessageComposerEvent.ShowSendLater -> presenter.showSendLater = p1.show
            is MessageComposerEvent.ScheduleMessage -> {
                // The send-later UI is closed before scheduling is launched.
                presenter.showSendLater = false
                presenter.sessionCoroutineScope.launch(
                    `ScrollableKt$semanticsScrollBy$2`(presenter, markdownTextEditorState, richTextEditorState, p1.sendAt, null, 8),
                )
            }
            is MessageComposerEvent.SendScheduledNow ->
                presenter.sessionCoroutineScope.launch(PresentHandleEvent7Lambda(presenter, p1, 3))
            is MessageComposerEvent.RescheduleScheduled ->
                presenter.sessionCoroutineScope.launch(PresentHandleEvent7Lambda(presenter, p1, 1))
            is MessageComposerEvent.CancelScheduled ->
                presenter.sessionCoroutineScope.launch(PresentHandleEvent7Lambda(presenter, p1, 2))
            is MessageComposerEvent.EditScheduled ->
                scope.launch(PresentHandleEvent8Lambda(presenter, p1, markdownTextEditorState, richTextEditorState))
            MessageComposerEvent.RetryAllFailed ->
                presenter.sessionCoroutineScope.launch(PresentHandleEvent13Lambda(presenter, 0))
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
