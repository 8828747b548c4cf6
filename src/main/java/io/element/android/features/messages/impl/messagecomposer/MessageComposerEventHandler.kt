/*
 * Turns each MessageComposerEvent into state changes and presenter calls for the message composer.
 * It flips Compose state flags for the attachment menu, in-app gallery, full-screen mode and
 * slash-command errors, and it starts pickers and the camera. Work such as sending, saving drafts
 * and changing scheduled messages is launched on the presenter's sessionCoroutineScope.
 * Editor-bound actions like setting the mode, suggestions and typing run on the given scope. Most
 * attachment-source branches close the attachment menu first, so it never stays open behind a
 * picker.
 */
package io.element.android.features.messages.impl.messagecomposer

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.teamchat.android.R
import io.element.android.features.messages.impl.attachments.Attachment
import io.element.android.libraries.architecture.AsyncAction
import androidx.compose.material3.SnackbarDuration
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarMessage
import io.element.android.libraries.mediapickers.api.PickerLauncher
import io.element.android.libraries.permissions.api.PermissionsEvent
import io.element.android.libraries.permissions.api.PermissionsState
import io.element.android.libraries.teamchat.TeamChatMessageTimer
import io.element.android.libraries.textcomposer.model.MarkdownTextEditorState
import io.element.android.libraries.textcomposer.model.MessageComposerMode
import io.element.android.wysiwyg.compose.RichTextEditorState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class MessageComposerEventHandler(
    private val isFullScreen: MutableState<Boolean>,
    private val presenter: MessageComposerPresenter,
    private val scope: CoroutineScope,
    private val markdownTextEditorState: MarkdownTextEditorState,
    private val richTextEditorState: RichTextEditorState,
    private val slashCommandAction: MutableState<AsyncAction<Unit>>,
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
    override fun invoke(p1: MessageComposerEvent) {
        when (p1) {
            MessageComposerEvent.ToggleFullScreenState -> isFullScreen.value = !isFullScreen.value
            MessageComposerEvent.CloseSpecialMode -> {
                // While editing, closing the special mode launches ComposerDraftLambda with
                // classId 1, which resets the composer. In any other mode, only the mode returns
                // to Normal and the text is kept.
                if (presenter.messageComposerContext.composerMode.isEditing()) {
                    scope.launch(block = ComposerDraftLambda(presenter, markdownTextEditorState, richTextEditorState, null, 1) as suspend CoroutineScope.() -> Unit)
                } else {
                    presenter.messageComposerContext.composerMode = MessageComposerMode.Normal
                }
            }
            is MessageComposerEvent.SendMessage -> {
                presenter.sessionCoroutineScope.launch { presenter.sendMessage(markdownTextEditorState, slashCommandAction) }
            }
            is SendUri -> {
                val composerMode = presenter.messageComposerContext.composerMode
                // Only a reply mode supplies a target event; in every other mode eventId is null
                // and the attachment is sent without one.
                val eventId = (composerMode as? MessageComposerMode.Reply)?.eventId
                // Throws if localMediaFactory is null. The media is never marked as send-as-file
                // here.
                val media = Attachment.Media(presenter.localMediaFactory!!.createFromUri(p1.uri, null, null, null), false)
                presenter.sessionCoroutineScope.launch { presenter.sendAttachment(media.localMedia.uri, media.localMedia.info.mimeType, media.sendAsFile, eventId) }
                // Runs right after the send is launched, not after it finishes, so the mode resets
                // before the upload completes.
                presenter.resetComposerModeAfterAttaching()
            }
            is MessageComposerEvent.SetMode -> {
                scope.launch { presenter.setMode(p1.composerMode, markdownTextEditorState) }
            }
            MessageComposerEvent.AddAttachment -> {
                scope.launch { showAttachmentSourcePicker.value = true }
            }
            MessageComposerEvent.DismissAttachmentMenu -> showAttachmentSourcePicker.value = false
            MessageComposerEvent.PickAttachmentSource.FromGallery -> {
                scope.launch { pickFrom(galleryMultiMediaPicker, galleryMediaPicker) }
            }
            // Swaps the attachment menu for the in-app gallery picker.
            FromInAppGallery -> {
                showAttachmentSourcePicker.value = false
                showGalleryPicker.value = true
            }
            is MessageComposerEvent.GalleryPicked -> {
                showGalleryPicker.value = false
                presenter.handlePickedMediaList(p1.items, false)
            }
            DismissGalleryPicker -> showGalleryPicker.value = false
            // Does nothing when lockScreenService is null.
            GalleryUserInteraction ->
                presenter.lockScreenService?.onUserInteraction()
            // Falls back from the in-app gallery to a system picker and posts a long snackbar
            // about it. Unlike pickFrom, it leaves the attachment menu flag unchanged.
            GalleryUseSystemPicker -> {
                showGalleryPicker.value = false
                presenter.snackbarDispatcher.post(SnackbarMessage(R.string.teamchat_gallery_denied_note, SnackbarDuration.Long))
                if (isSendGalleryMessagesEnabled.value) {
                    galleryMultiMediaPicker.launch()
                } else {
                    galleryMediaPicker.launch()
                }
            }
            MessageComposerEvent.PickAttachmentSource.FromFiles -> {
                scope.launch { pickFrom(filesPicker, fileSinglePicker) }
            }
            MessageComposerEvent.PickAttachmentSource.PhotoFromCamera -> {
                scope.launch { takeWithCamera(cameraPhotoPicker, p1) }
            }
            MessageComposerEvent.PickAttachmentSource.VideoFromCamera -> {
                scope.launch { takeWithCamera(cameraVideoPicker, p1) }
            }
            // Location, poll and document scanning only close the menu in this handler.
            MessageComposerEvent.PickAttachmentSource.Location -> showAttachmentSourcePicker.value = false
            MessageComposerEvent.PickAttachmentSource.Poll -> showAttachmentSourcePicker.value = false
            ScanDocument -> showAttachmentSourcePicker.value = false
            is ToggleTextFormatting -> {
                showAttachmentSourcePicker.value = false
                scope.launch { presenter.toggleTextFormatting(p1.enabled) }
            }
            is Error -> { }
            is TypingNotice -> {
                // Typing changes are dropped entirely while typing notifications are switched off.
                if (sendTypingNotifications.value) {
                    scope.launch { presenter.setTyping(p1.isTyping) }
                }
            }
            is MessageComposerEvent.SuggestionReceived ->
                presenter.suggestionSearchTrigger.value = p1.suggestion
            is InsertSuggestion -> {
                scope.launch { presenter.insertSuggestion(p1.resolvedSuggestion, markdownTextEditorState) }
            }
            MessageComposerEvent.SaveDraft -> {
                // The draft is captured from both editors before launching, so edits made while
                // the save runs do not change what is saved.
                val draft = presenter.createDraftFromState(
                    markdownTextEditorState = markdownTextEditorState,
                    richTextEditorState = richTextEditorState,
                )
                presenter.sessionCoroutineScope.launch { presenter.updateDraft(draft) }
            }
            MessageComposerEvent.ClearSlashError -> slashCommandAction.value = AsyncAction.Uninitialized
            is SetMessageTimer -> {
                // The room ID keys the timer both in preferences, as "duration_" plus the ID, and
                // in the in-memory map.
                val roomId = presenter.room.baseRoom.roomId.value
                // Durations outside the offered options clear the timer.
                val now = p1.durationMs?.takeIf { it in TeamChatMessageTimer.OPTIONS }
                // When preferences are null, only the in-memory map is updated and the setting is
                // not persisted.
                val prefs: SharedPreferences.Editor? = TeamChatMessageTimer.preferences?.edit()
                prefs?.let {
                    val key = "duration_$roomId"
                    if (now == null) it.remove(key) else it.putLong(key, now)
                    it.apply()
                }
                // A changed copy replaces the whole map value; the previous map object is left
                // unmodified.
                val map = TeamChatMessageTimer.mutableDurations.value.toMutableMap()
                if (now == null) map.remove(roomId) else map.put(roomId, now)
                TeamChatMessageTimer.mutableDurations.value = map
            }
            is ShowSendLater -> presenter.showSendLater = p1.show
            is MessageComposerEvent.ScheduleMessage -> {
                // Hides the send-later picker before the scheduled send is stored.
                presenter.showSendLater = false
                presenter.sessionCoroutineScope.launch { presenter.scheduleMessage(markdownTextEditorState, p1.sendAt) }
            }
            // The scheduled messages' wake-up follows their times, so one due now is sent at once.
            is SendScheduledNow -> presenter.sessionCoroutineScope.launch {
                val now = System.currentTimeMillis()
                // Only the entry with the matching id changes: its time becomes now and its failed
                // flag is cleared, so it is retried.
                presenter.updateScheduled { messages -> messages.map { if (it.id == p1.id) it.copy(sendAt = now, failed = false) else it } }
            }
            is RescheduleScheduled -> presenter.sessionCoroutineScope.launch {
                // Rescheduling also clears failed, so a failed message becomes pending again at
                // the new time.
                presenter.updateScheduled { messages -> messages.map { if (it.id == p1.id) it.copy(sendAt = p1.sendAt, failed = false) else it } }
            }
            is CancelScheduled -> presenter.sessionCoroutineScope.launch {
                // Removes every entry with this id; other entries keep their order.
                presenter.updateScheduled { messages -> messages.filterNot { it.id == p1.id } }
            }
            is EditScheduled -> scope.launch { presenter.editScheduled(p1.id, markdownTextEditorState) }
            RetryAllFailed -> presenter.sessionCoroutineScope.launch {
                // Every failed entry is due now and pending again. For example, of three messages
                // where only the second failed, only the second gets sendAt = now.
                val now = System.currentTimeMillis()
                presenter.updateScheduled { messages -> messages.map { if (it.failed) it.copy(sendAt = now, failed = false) else it } }
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /** Closes the attachment menu and opens [multiple] (several at once) or, when that is off, [single]. */
    private fun pickFrom(multiple: PickerLauncher, single: PickerLauncher) {
        showAttachmentSourcePicker.value = false
        if (isSendGalleryMessagesEnabled.value) multiple.launch() else single.launch()
    }

    /** Closes the attachment menu and opens the camera's [picker]; without the camera permission, asks it first and takes [event] again once granted. */
    private fun takeWithCamera(picker: PickerLauncher, event: MessageComposerEvent) {
        showAttachmentSourcePicker.value = false
        if (cameraPermissionState.permissionGranted) {
            picker.launch()
        } else {
            // Only one pending event is kept, so a second camera request before the permission
            // answer replaces the first.
            presenter.pendingCameraEvent = event
            cameraPermissionState.eventSink(PermissionsEvent.RequestPermissions)
        }
    }
}
