package io.element.android.features.messages.impl.attachments.preview.imageeditor

import androidx.compose.ui.graphics.Color

/** What the image editor's tool panels ask for: a geometry change of the crop tool, a colour adjustment, a brush change. */
sealed interface ImageEditAction {
    data object RotateLeft : ImageEditAction

    data object FlipHorizontal : ImageEditAction

    data object FlipVertical : ImageEditAction

    /** Undoes the turns, flips and crop. */
    data object Reset : ImageEditAction

    data class Adjust(val adjustment: ImageAdjustment, val value: Float) : ImageEditAction

    data class SelectColor(val color: Color) : ImageEditAction

    data class SelectBrushSize(val size: BrushSize) : ImageEditAction

    data object ToggleEraser : ImageEditAction
}
