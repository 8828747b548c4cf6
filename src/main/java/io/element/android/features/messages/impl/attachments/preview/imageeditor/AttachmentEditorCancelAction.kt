package io.element.android.features.messages.impl.attachments.preview.imageeditor

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import io.element.android.features.messages.impl.attachments.preview.AttachmentsPreviewEvent
import io.element.android.features.messages.impl.attachments.preview.videoeditor.AttachmentVideoEditorState

/** Cancel action of the image editor: asks to discard pending edits, or closes the editor when there are none. */
internal fun onImageEditorCancel(
    eventSink: (AttachmentsPreviewEvent) -> Unit,
    latestState: State<AttachmentImageEditorState>,
    displayDiscardDialog: MutableState<Boolean>,
) {
    // The state is read when the action runs, not when it was created.
    val imageState = latestState.value
    // Compared with equals against the initial edits. Undoing back to equal values closes without
    // asking.
    if (imageState.edits != imageState.initialEdits) {
        displayDiscardDialog.value = true
    } else {
        eventSink(AttachmentsPreviewEvent.CloseImageEditor)
    }
}

/** Cancel action of the video editor: asks to discard pending edits, or closes the editor when there are none. */
internal fun onVideoEditorCancel(
    eventSink: (AttachmentsPreviewEvent) -> Unit,
    latestState: State<AttachmentVideoEditorState>,
    displayDiscardDialog: MutableState<Boolean>,
) {
    // Same rule as the image editor, using the latest video state.
    val videoState = latestState.value
    if (videoState.edits != videoState.initialEdits) {
        displayDiscardDialog.value = true
    } else {
        eventSink(AttachmentsPreviewEvent.CloseVideoEditor)
    }
}
