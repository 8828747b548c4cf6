package io.element.android.features.messages.impl.attachments.preview.imageeditor

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color

/**
 * Everything the typed-text editor needs to rebuild a newly tapped text item.
 */
public data class TextEditingSession(
    public val textId: Long,
    public val isNew: Boolean,
    public val initialText: String,
    public val color: Color,
    public val style: EditorTextStyle,
    public val sizeFraction: Float,
    public val center: Offset,
    public val rotationDegrees: Float,
)
