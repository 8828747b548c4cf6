package io.element.android.features.messages.impl.attachments.preview

import io.element.android.features.messages.impl.attachments.Attachment
import io.element.android.features.messages.impl.attachments.preview.imageeditor.AttachmentImageEditorState
import io.element.android.features.messages.impl.attachments.preview.videoeditor.AttachmentVideoEditorState
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.textcomposer.model.TextEditorState
import kotlinx.collections.immutable.ImmutableList

/**
 * The attachment preview as its view reads it: the picked [attachments] (one page of the carousel each, [currentIndex]
 * shown), the caption typed under them, which [screen] is open (with the image or video editor's state while it is) and how
 * sending them goes ([sendActionState]).
 */
data class AttachmentsPreviewState(
    val attachments: ImmutableList<Attachment.Media>,
    val currentIndex: Int,
    val captionTextEditorState: TextEditorState,
    val screen: PreviewScreen,
    val imageEditorState: AttachmentImageEditorState?,
    val videoEditorState: AttachmentVideoEditorState?,
    val sendActionState: AsyncAction<Unit>,
    val eventSink: (AttachmentsPreviewEvent) -> Unit,
)
