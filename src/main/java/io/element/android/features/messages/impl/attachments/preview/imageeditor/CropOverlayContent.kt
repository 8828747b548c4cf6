/*
 * Draws the crop frame on a canvas of the given Dp size. It converts the normalized crop rect,
 * stored as centre and size fractions, into pixel edges. The dimmed bands, the frame outline, the
 * optional thirds grid and the corner brackets are drawn in that order, so later shapes sit on
 * top.
 */
package io.element.android.features.messages.impl.attachments.preview.imageeditor

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme

/**
 * Overlay drawn over the image while cropping: dims everything outside [cropRect], outlines it,
 * marks its corners with brackets of [handleSizePx] and shows a rule-of-thirds grid while
 * [isDragging].
 */
@Composable
internal fun CropOverlay(
    canvasSize: DpSize,
    cropRect: NormalizedCropRect,
    isDragging: Boolean,
    handleSizePx: Float,
    canvasPressed: CropDragTarget?,
) {
    val colors = ElementTheme.colors
    val dimColor = colors.bgCanvasDefault.copy(alpha = 0.62f)
    val frameColor = colors.iconPrimary
    Canvas(modifier = Modifier.size(canvasSize)) {
        // For example, a 400 by 300 px canvas with a rect centred at 0.5, 0.5 and sized 0.5 by 0.5
        // gives a 200 by 150 crop with left 100, top 75, right 300 and bottom 225.
        val cropWidth = size.width * cropRect.width
        val cropHeight = size.height * cropRect.height
        val left = size.width * cropRect.centerX - cropWidth / 2f
        val top = size.height * cropRect.centerY - cropHeight / 2f
        val right = left + cropWidth
        val bottom = top + cropHeight

        // Dim the four areas around the crop.
        drawRect(dimColor, topLeft = Offset.Zero, size = Size(size.width, top))
        // The top and bottom bands span the full width, while the side bands cover only the crop's
        // height, so no area is dimmed twice.
        drawRect(dimColor, topLeft = Offset(0f, bottom), size = Size(size.width, size.height - bottom))
        drawRect(dimColor, topLeft = Offset(0f, top), size = Size(left, cropHeight))
        drawRect(dimColor, topLeft = Offset(right, top), size = Size(size.width - right, cropHeight))

        // The 1dp outline stroke is centred on the crop edges.
        drawRect(
            color = frameColor,
            topLeft = Offset(left, top),
            size = Size(cropWidth, cropHeight),
            style = Stroke(width = 1.dp.toPx()),
        )

        if (isDragging) {
            val gridStroke = 1.dp.toPx()
            // Steps 1 and 2 give two vertical and two horizontal lines at the thirds; in the
            // example above, the vertical lines fall at about x 166.7 and 233.3.
            for (step in 1..2) {
                val x = left + cropWidth * step / 3f
                val y = top + cropHeight * step / 3f
                drawLine(frameColor, Offset(x, top), Offset(x, bottom), gridStroke)
                drawLine(frameColor, Offset(left, y), Offset(right, y), gridStroke)
            }
        }

        // Corner brackets, thicker while a handle is held.
        val bracketStroke = if (canvasPressed != null) 4.dp.toPx() else 3.dp.toPx()
        // The signs in each direction point inward from their corner, so both arms of a bracket
        // run along the crop edges, each handleSizePx long.
        listOf(
            Offset(left, top) to Offset(1f, 1f),
            Offset(right, top) to Offset(-1f, 1f),
            Offset(left, bottom) to Offset(1f, -1f),
            Offset(right, bottom) to Offset(-1f, -1f),
        ).forEach { (corner, direction) ->
            drawLine(frameColor, corner, corner + Offset(direction.x * handleSizePx, 0f), bracketStroke)
            drawLine(frameColor, corner, corner + Offset(0f, direction.y * handleSizePx), bracketStroke)
        }
    }
}
