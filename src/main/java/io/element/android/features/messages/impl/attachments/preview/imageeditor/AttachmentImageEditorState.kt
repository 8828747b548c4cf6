package io.element.android.features.messages.impl.attachments.preview.imageeditor

import io.element.android.libraries.mediaviewer.api.local.LocalMedia

/**
 * The open image editor: the image it edits ([localMedia]), the chosen [tool] with the draw and text tools' settings and
 * history ([markupTools]), the current [edits] and those the editor was opened with ([initialEdits]).
 */
data class AttachmentImageEditorState(
    val localMedia: LocalMedia,
    val tool: ImageEditorTool,
    val markupTools: MarkupTools,
    val edits: AttachmentImageEdits,
    val initialEdits: AttachmentImageEdits,
) {
    val hasUnsavedChanges: Boolean get() = edits != initialEdits
    val brush: DrawBrush get() = markupTools.brush
    val canUndo: Boolean get() = markupTools.canUndo
    val canRedo: Boolean get() = markupTools.canRedo
    val adjustments: ImageAdjustments get() = edits.adjustments
}
