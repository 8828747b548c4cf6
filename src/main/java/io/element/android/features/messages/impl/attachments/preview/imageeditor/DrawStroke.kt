package io.element.android.features.messages.impl.attachments.preview.imageeditor

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import kotlinx.collections.immutable.ImmutableList

/**
 * One finger stroke drawn on an image: its points in source space, and its width as a fraction of
 * the image's reference size.
 */
data class DrawStroke(
    @JvmField val points: ImmutableList<Offset>,
    val color: Color,
    @JvmField val widthFraction: Float,
    @JvmField val isEraser: Boolean,
)
