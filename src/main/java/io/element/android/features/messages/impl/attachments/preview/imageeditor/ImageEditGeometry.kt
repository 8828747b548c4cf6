/*
 * Maps points between normalised source-image coordinates and normalised view coordinates for an
 * edit made of flips, quarter turns and a crop rectangle. sourceToView flips, then rotates, then
 * crops. viewToSource runs the inverse steps in reverse order.
 */
package io.element.android.features.messages.impl.attachments.preview.imageeditor

import androidx.compose.ui.geometry.Offset

data class ImageEditGeometry(
    val rotationQuarterTurns: Int,
    val isFlippedHorizontally: Boolean,
    val isFlippedVertically: Boolean,
    val viewRect: NormalizedCropRect,
) {
    // Quarter turns normalised to 0..3, also for negative rotations
    val turns = ((rotationQuarterTurns % 4) + 4) % 4

    fun sourceToView(point: Offset): Offset {
        var x = if (isFlippedHorizontally) 1f - point.x else point.x
        var y = if (isFlippedVertically) 1f - point.y else point.y
        // Each turn maps (x, y) to (1 - y, x), so one turn sends the corner (0, 0) to (1, 0).
        repeat(turns) {
            val oldX = x
            x = 1f - y
            y = oldX
        }
        return Offset(
            x = (x - viewRect.left) / viewRect.width,
            y = (y - viewRect.top) / viewRect.height,
        )
    }

    fun viewToSource(point: Offset): Offset {
        var x = viewRect.left + point.x * viewRect.width
        var y = viewRect.top + point.y * viewRect.height
        // Each step applies the inverse turn, (x, y) to (y, 1 - x). The flips come last here
        // because they come first in sourceToView.
        repeat(turns) {
            val oldX = x
            x = y
            y = 1f - oldX
        }
        if (isFlippedHorizontally) x = 1f - x
        if (isFlippedVertically) y = 1f - y
        return Offset(x, y)
    }

    companion object {
        val Identity = ImageEditGeometry(
            rotationQuarterTurns = 0,
            isFlippedHorizontally = false,
            isFlippedVertically = false,
            viewRect = NormalizedCropRect(0f, 0f, 1f, 1f),
        )
    }
}
