/*
 * Holds one text label placed on the image: its content, colour, style, centre point, relative
 * size and rotation in degrees.
 */
package io.element.android.features.messages.impl.attachments.preview.imageeditor

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color

data class EditorText(
    val id: Long,
    @JvmField val text: String,
    val color: Color,
    @JvmField val style: EditorTextStyle,
    val center: Offset,
    val sizeFraction: Float,
    val rotationDegrees: Float,
)
