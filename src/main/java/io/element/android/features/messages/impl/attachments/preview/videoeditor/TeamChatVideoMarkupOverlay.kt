package io.element.android.features.messages.impl.attachments.preview.videoeditor

/**
 * Strokes and texts here use plain lists, unlike the immutable lists in the edits.
 */
internal data class TeamChatVideoMarkupOverlay(
    val strokes: List<MarkupEditorState.Stroke>,
    val texts: List<MarkupEditorState.Text>,
)
