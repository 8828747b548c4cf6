package io.element.android.features.messages.impl.attachments.preview.imageeditor

import androidx.compose.ui.graphics.Color

/** The draw tool's brush: the colour it draws in (the palette's third one at first), its width, and whether it erases. */
data class DrawBrush(
    val color: Color = DrawPalette.colors[2],
    val size: BrushSize = BrushSize.Medium,
    val isEraser: Boolean = false,
)
