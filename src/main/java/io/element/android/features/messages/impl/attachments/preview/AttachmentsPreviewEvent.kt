package io.element.android.features.messages.impl.attachments.preview

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import io.element.android.features.messages.impl.attachments.preview.imageeditor.AttachmentImageEdits
import io.element.android.features.messages.impl.attachments.preview.imageeditor.BrushSize
import io.element.android.features.messages.impl.attachments.preview.imageeditor.DrawStroke
import io.element.android.features.messages.impl.attachments.preview.imageeditor.EditorTextStyle
import io.element.android.features.messages.impl.attachments.preview.imageeditor.ImageAdjustment
import io.element.android.features.messages.impl.attachments.preview.imageeditor.ImageEditorTool
import io.element.android.features.messages.impl.attachments.preview.imageeditor.NormalizedCropRect
import io.element.android.features.messages.impl.attachments.preview.videoeditor.VideoEditorTool
import io.element.android.features.messages.impl.attachments.preview.videoeditor.VideoTrimRange

/**
 * The events of the attachment preview and its image and video editors.
 */
sealed interface AttachmentsPreviewEvent {
    /** Sends the previewed attachments to the room, with the typed caption. */
    data object SendAttachment : AttachmentsPreviewEvent

    /** Leaves the image editor and goes back to the preview, dropping its unsaved edits. */
    data object CloseImageEditor : AttachmentsPreviewEvent

    /** Keeps the image editor's edits for the image (sent with them) and goes back to the preview. */
    data object SaveImageEdits : AttachmentsPreviewEvent

    /** Keeps the video editor's edits for the video and goes back to the preview. */
    data object SaveVideoEdits : AttachmentsPreviewEvent

    /**
     * Carries one finished stroke for the open image editor; the stroke type is shown only by its
     * import.
     */
    public data class AddDrawStroke(
            val stroke: DrawStroke,
        ) : AttachmentsPreviewEvent

    /**
     * Has no payload, so every pending trim and mute choice must already be in state before this is
     * sent.
     */
    data object ApplyVideoEdits : AttachmentsPreviewEvent

    /**
     * A singleton with no fields; it names no tool, so the handler decides what is kept.
     */
    data object CloseVideoEditor : AttachmentsPreviewEvent

    /**
     * Names the text item by its id; the id is a Long handed out elsewhere, not a list index.
     */
    public data class DeleteText(
            val textId: Long,
        ) : AttachmentsPreviewEvent

    /**
     * Holds the full text string at the moment editing ends, which may be empty; a [cancelled] edit puts the text back
     * as it was.
     */
    public data class FinishEditingText(val text: String, val cancelled: Boolean = false) : AttachmentsPreviewEvent

    /**
     * Opens the image editor with the given tool already chosen.
     */
    public data class OpenImageEditor(val tool: ImageEditorTool) : AttachmentsPreviewEvent

    /**
     * Opens the video editor with the given tool already chosen.
     */
    public data class OpenVideoEditor(val tool: VideoEditorTool) : AttachmentsPreviewEvent

    /**
     * Has no payload, so the redo step to apply is chosen from editor history state.
     */
    data object RedoEditorChange : AttachmentsPreviewEvent

    /**
     * Has no payload; the crop and geometry values it resets live in state, not here.
     */
    public data object ResetImageGeometry : AttachmentsPreviewEvent

    /**
     * Switches tools while the image editor is already open, unlike OpenImageEditor.
     */
    public data class SelectImageEditorTool(val tool: ImageEditorTool) : AttachmentsPreviewEvent

    /**
     * Switches tools while the video editor is already open, unlike OpenVideoEditor.
     */
    public data class SelectVideoEditorTool(val tool: VideoEditorTool) : AttachmentsPreviewEvent

    /**
     * Uses the Compose Color type, so alpha is carried along with the hue.
     */
    public data class SetBrushColor(
            val color: Color,
        ) : AttachmentsPreviewEvent

    /**
     * Takes a BrushSize value rather than a raw width in pixels.
     */
    public data class SetBrushSize(
            val size: BrushSize,
        ) : AttachmentsPreviewEvent

    /**
     * Index into the carousel of attachments; no range check is made here.
     */
    public data class SetCurrentCarouselIndex(val index: Int) : AttachmentsPreviewEvent

    /**
     * True turns the eraser on and false turns it off, so repeats are harmless.
     */
    public data class SetEraser(
            val enabled: Boolean,
        ) : AttachmentsPreviewEvent

    /**
     * Pairs an adjustment with its new value; the Float has no range enforced in this class.
     */
    public data class SetImageAdjustment(
            val adjustment: ImageAdjustment,
            val value: Float,
        ) : AttachmentsPreviewEvent

    /**
     * Uses the Compose Color type for the text item being edited, alpha included.
     */
    public data class SetTextColor(
            val color: Color,
        ) : AttachmentsPreviewEvent

    /**
     * Size is a fraction, not points or pixels; no bounds are enforced here.
     */
    public data class SetTextSize(val sizeFraction: Float) : AttachmentsPreviewEvent

    /**
     * Takes an EditorTextStyle value for the text item being edited.
     */
    public data class SetTextStyle(
            val style: EditorTextStyle,
        ) : AttachmentsPreviewEvent

    /**
     * True mutes the video and false unmutes it, so repeats are harmless.
     */
    public data class SetVideoMuted(val muted: Boolean) : AttachmentsPreviewEvent

    /**
     * Sends the whole VideoTrimRange at once, so both ends change together.
     */
    public data class SetVideoTrim(val range: VideoTrimRange) : AttachmentsPreviewEvent

    /**
     * True marks the attachment as view-once; false clears that mark.
     */
    public data class SetViewOnce(val viewOnce: Boolean) : AttachmentsPreviewEvent

    /**
     * Gives where a new text item starts and its angle in degrees; no id is given, since the item does
     * not exist yet.
     */
    public data class StartAddingText(
            val center: Offset,
            val rotationDegrees: Float,
        ) : AttachmentsPreviewEvent

    /**
     * Opens an existing text item, found by its Long id, for editing.
     */
    public data class StartEditingText(
            val textId: Long,
        ) : AttachmentsPreviewEvent

    /**
     * Has no payload, so the undo step to apply is chosen from editor history state.
     */
    data object UndoEditorChange : AttachmentsPreviewEvent

    /** Replaces the open image editor's edits (a turn or a flip of the crop tool changes several of them at once). */
    public data class UpdateImageEdits(val edits: AttachmentImageEdits) : AttachmentsPreviewEvent

    /**
     * Sends the whole crop rect, in normalized form, each time it changes.
     */
    public data class UpdateImageCropRect(
            val cropRect: NormalizedCropRect,
        ) : AttachmentsPreviewEvent

    /**
     * Replaces the position, size fraction and angle of one text item together, so no single field is
     * updated alone.
     */
    public data class UpdateTextPlacement(
            val textId: Long,
            val center: Offset,
            val sizeFraction: Float,
            val rotationDegrees: Float,
        ) : AttachmentsPreviewEvent
}
