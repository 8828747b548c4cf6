package io.element.android.features.messages.impl.attachments.preview.imageeditor

import androidx.compose.ui.geometry.Offset

/**
 * Geometry a text item currently uses, captured when its editor opens.
 */
data class TextPlacement(
    val center: Offset,
    @JvmField val fontSize: Float,
    @JvmField val rotationDegrees: Float,
)
