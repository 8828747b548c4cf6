/*
 * Default text settings: first palette colour, plain style and a size fraction of 0.08.
 */
package io.element.android.features.messages.impl.attachments.preview.imageeditor

import androidx.compose.ui.graphics.Color

public data class TextSettings(
    val color: Color = DrawPalette.colors[0],
    val style: EditorTextStyle = EditorTextStyle.Plain,
    val sizeFraction: Float = 0.08f,
)
