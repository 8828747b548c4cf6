package io.element.android.features.messages.impl.attachments.preview.imageeditor

import io.element.android.features.messages.impl.attachments.preview.AttachmentsPreviewEvent

/**
 * The preview event a tool panel's [action] stands for on the open editor's [state]. A turn or a flip changes the
 * edits as the user sees them: the crop, kept in the turned image's space, turns or mirrors with it, and a flip of
 * the screen's axis is a flip of the other source axis while the image is turned a quarter.
 */
internal fun imageEditEvent(action: ImageEditAction, state: AttachmentImageEditorState): AttachmentsPreviewEvent {
    val edits = state.edits
    val crop = edits.cropRect
    val quarterTurned = edits.rotationQuarterTurns % 4 % 2 == 1
    return when (action) {
        ImageEditAction.RotateLeft -> AttachmentsPreviewEvent.UpdateImageEdits(
            edits.copy(
                rotationQuarterTurns = (edits.rotationQuarterTurns + 3) % 4,
                cropRect = NormalizedCropRect(crop.top, 1f - crop.right, crop.bottom, 1f - crop.left),
            ),
        )
        ImageEditAction.FlipHorizontal -> AttachmentsPreviewEvent.UpdateImageEdits(
            edits.copy(
                isFlippedHorizontally = edits.isFlippedHorizontally != !quarterTurned,
                isFlippedVertically = edits.isFlippedVertically != quarterTurned,
                cropRect = NormalizedCropRect(1f - crop.right, crop.top, 1f - crop.left, crop.bottom),
            ),
        )
        ImageEditAction.FlipVertical -> AttachmentsPreviewEvent.UpdateImageEdits(
            edits.copy(
                isFlippedHorizontally = edits.isFlippedHorizontally != quarterTurned,
                isFlippedVertically = edits.isFlippedVertically != !quarterTurned,
                cropRect = NormalizedCropRect(crop.left, 1f - crop.bottom, crop.right, 1f - crop.top),
            ),
        )
        ImageEditAction.Reset -> AttachmentsPreviewEvent.ResetImageGeometry
        is ImageEditAction.Adjust -> AttachmentsPreviewEvent.SetImageAdjustment(action.adjustment, action.value)
        is ImageEditAction.SelectColor -> AttachmentsPreviewEvent.SetBrushColor(action.color)
        is ImageEditAction.SelectBrushSize -> AttachmentsPreviewEvent.SetBrushSize(action.size)
        ImageEditAction.ToggleEraser -> AttachmentsPreviewEvent.SetEraser(!state.brush.isEraser)
    }
}
