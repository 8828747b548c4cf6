package io.element.android.features.messages.impl.attachments.preview.imageeditor

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

/**
 * Draws the crop overlay on the image surface: a translucent mask
 * covering everything outside [rect], a 1dp border around the crop
 * area, an optional rule-of-thirds grid, and eight handles (four
 * corners + four edge midpoints).
 *
 * Args:
 *  - [rect] — crop rect in normalized coordinates.
 *  - [handleColor] — color for the border and handles.
 *  - [showGrid] — draws a 3x3 rule-of-thirds grid when true.
 *  - [gridColor] — color for the grid lines.
 *  - [dragTarget] — not used by the drawing.
 *  - [extra] — not used by the drawing.
 */
internal class CropOverlayDraw(
    private val rect: NormalizedCropRect,
    private val handleColor: Color,
    private val showGrid: Boolean,
    private val gridColor: Color,
    private val dragTarget: CropDragTarget,
    private val extra: Float,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        val w = scope.size.width
        val h = scope.size.height
        val maskColor = Color.Black.copy(alpha = 0.48f)
        // Normalized 0..1 edges scaled to pixels. For example, left 0.1 on a 1000px width is
        // 100px.
        val left = rect.left * w
        val top = rect.top * h
        val right = rect.right * w
        val bottom = rect.bottom * h

        // Mask: four rectangles outside the crop area.
        scope.drawRect(maskColor, topLeft = Offset.Zero, size = Size(w, top))
        // The side bands span only top to bottom, and the full-width bands cover the rest.
        // Overlapping translucent rects would darken twice.
        scope.drawRect(maskColor, topLeft = Offset(0f, top), size = Size(left, bottom - top))
        scope.drawRect(maskColor, topLeft = Offset(right, top), size = Size(w - right, bottom - top))
        scope.drawRect(maskColor, topLeft = Offset(0f, bottom), size = Size(w, h - bottom))

        // Border.
        scope.drawRect(
            color = handleColor,
            topLeft = Offset(left, top),
            size = Size(right - left, bottom - top),
            style = Stroke(width = 1f * scope.density),
        )

        if (showGrid) {
            // One third of the crop size. A 300px-wide crop starting at 100 puts lines at 200 and
            // 300.
            val cw = (right - left) / 3f
            val ch = (bottom - top) / 3f
            // Only 1 and 2, because 0 and 3 would fall on the border.
            for (i in 1..2) {
                val sx = left + i * cw
                val sy = top + i * ch
                scope.drawLine(gridColor, Offset(sx, top), Offset(sx, bottom), strokeWidth = 1f * scope.density)
                scope.drawLine(gridColor, Offset(left, sy), Offset(right, sy), strokeWidth = 1f * scope.density)
            }
        }

        // Handle length is 18dp. Handles are offset 2dp outward from the crop edges.
        val handle = 18f * scope.density
        val half = 2f * scope.density
        // Edges moved outward by 2dp so the handles sit just outside the 1dp border rather than on
        // it.
        val l = left - half
        val t = top - half
        val r = right + half
        val b = bottom + half

        // Eight handles — four corners + four edge midpoints, pushed
        // slightly outside the crop area.
        scope.drawCornerHandle(l, t, handle, handleColor, CropDragTarget.Corner.TopLeft)
        // Handles are drawn after the mask, border and grid so they appear on top.
        scope.drawCornerHandle(r, t, handle, handleColor, CropDragTarget.Corner.TopRight)
        scope.drawCornerHandle(l, b, handle, handleColor, CropDragTarget.Corner.BottomLeft)
        scope.drawCornerHandle(r, b, handle, handleColor, CropDragTarget.Corner.BottomRight)
        val midX = (left + right) / 2f
        val midY = (top + bottom) / 2f
        // Midpoints use the crop center along the edge, but the offset edge across it, matching
        // the corner handles.
        scope.drawEdgeHandle(Offset(midX, t), horizontal = true, length = handle, color = handleColor)
        scope.drawEdgeHandle(Offset(r, midY), horizontal = false, length = handle, color = handleColor)
        scope.drawEdgeHandle(Offset(midX, b), horizontal = true, length = handle, color = handleColor)
        scope.drawEdgeHandle(Offset(l, midY), horizontal = false, length = handle, color = handleColor)
    }
}
