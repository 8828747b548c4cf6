package io.element.android.features.messages.impl.attachments.preview.imageeditor

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

/**
 * What the image editor changed on a picked image: its quarter turns and flips, the kept part ([cropRect], a fraction of
 * the turned image), the colour [adjustments], and the strokes and texts drawn on it.
 */
data class AttachmentImageEdits(
    val rotationQuarterTurns: Int = 0,
    val isFlippedHorizontally: Boolean = false,
    val isFlippedVertically: Boolean = false,
    val cropRect: NormalizedCropRect = NormalizedCropRect(0f, 0f, 1f, 1f),
    val adjustments: ImageAdjustments = ImageAdjustments(0f, 0f, 0f, 0f),
    val strokes: ImmutableList<DrawStroke> = persistentListOf(),
    val texts: ImmutableList<EditorText> = persistentListOf(),
) {
    /** Whether it is turned, flipped or cropped (what the crop tool's reset undoes). */
    val hasGeometryChanges: Boolean
        get() = rotationQuarterTurns % 4 != 0 || isFlippedHorizontally || isFlippedVertically || cropRect != NormalizedCropRect(0f, 0f, 1f, 1f)
}
