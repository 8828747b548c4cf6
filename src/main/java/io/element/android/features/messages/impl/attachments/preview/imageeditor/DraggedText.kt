package io.element.android.features.messages.impl.attachments.preview.imageeditor

import androidx.compose.ui.geometry.Offset

/**
 * A text being dragged on the markup canvas: where its centre is now (in source space), whether it is over the delete
 * area, and whether the finger was lifted (it stays drawn there until the committed texts arrive). The canvas's Java
 * [MovingText] is the other form, placed in view space.
 */
data class DraggedText(
    val text: EditorText,
    val center: Offset,
    val isOverTrash: Boolean,
    val isReleased: Boolean,
)
