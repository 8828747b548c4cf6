/*
 * Draws row decorations through Compose draw scopes, with kind choosing the shape. Kind 1 fills a
 * rectangle below a top offset and draws a line along that offset. The remaining kind draws a
 * pill-shaped bar rising from the top toward a circle at the bottom. Each shape is drawn in
 * primaryColor, with an inner copy in secondaryColor inset by a stroke width. Colors arrive as
 * packed Long values and become Color objects before drawing.
 */
package io.element.android.features.messages.impl.timeline.components

import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp

/**
 * Kind 0 installs kind 1 as a draw-with-content callback, drawn behind the content. Kind 1 and any other kind draw directly,
 * and the secondary constructor chooses kind 2.
 */
class TimelineItemRowLambda16(
    val dimension: Float,
    val kind: Int,
    val primaryColor: Long,
    val secondaryColor: Long,
) : Function1<Any?, Any> {
    constructor(primaryColor: Long, secondaryColor: Long, dimension: Float) : this(dimension, 2, primaryColor, secondaryColor)

    // Offsets and sizes are packed as two float bit patterns: x/width in the high 32 bits, y/height in the low 32 bits.
    override fun invoke(p0: Any?): Any {
        val f = dimension
        when (kind) {
            0 -> {
                val scope = p0 as CacheDrawScope
                val lambda = TimelineItemRowLambda16(dimension, 1, primaryColor, secondaryColor)
                // Calling the decoration before drawContent keeps it beneath the content.
                return scope.onDrawWithContent {
                    lambda(this)
                    drawContent()
                }
            }
            1 -> {
                val scope = p0 as DrawScope
                // Kind 1 uses dimension as a pixel offset. With a 100 by 40 size and dimension 2,
                // the rectangle starts at (0, 2) with size 100 by 38, and the line runs from (0,
                // 2) to (100, 2).
                val topLeft = (0.0f.toRawBits().toLong() shl 32) or (f.toRawBits().toLong() and 0xffffffffL)
                val width = Float.fromBits((scope.size.packedValue shr 32).toInt())
                val height = Float.fromBits((scope.size.packedValue and 0xffffffffL).toInt()) - f
                val rectSize = (width.toRawBits().toLong() shl 32) or (height.toRawBits().toLong() and 0xffffffffL)
                scope.drawRect(Color(primaryColor.toULong()), Offset(topLeft), Size(rectSize))
                val lineStart = (0.0f.toRawBits().toLong() shl 32) or (f.toRawBits().toLong() and 0xffffffffL)
                val lineEnd = (Float.fromBits((scope.size.packedValue shr 32).toInt()).toRawBits().toLong() shl 32) or
                    (f.toRawBits().toLong() and 0xffffffffL)
                scope.drawLine(Color(secondaryColor.toULong()), Offset(lineStart), Offset(lineEnd))
                return Unit
            }
            else -> {
                val scope = p0 as DrawScope
                // Here dimension is a Dp stroke width, converted with the scope's density.
                val strokePx = with(scope) { Dp(f).toPx() }
                val minDimension = scope.size.minDimension
                // The circle's diameter is 84 percent of the smaller side, and its bottom touches
                // the bottom edge. Example at density 1 with size 40 by 50 and dimension 2: stroke
                // 2, radius 16.8, center (20, 33.2).
                val circleRadius = 0.84f * minDimension / 2.0f
                val centerX = Float.fromBits((scope.size.packedValue shr 32).toInt()) / 2.0f
                val centerY = Float.fromBits((scope.size.packedValue and 0xffffffffL).toInt()) - circleRadius
                val center = (centerX.toRawBits().toLong() shl 32) or (centerY.toRawBits().toLong() and 0xffffffffL)
                val barWidth = minDimension * 0.3f
                val barTop = Float.fromBits((center and 0xffffffffL).toInt()) - circleRadius
                val doubleStroke = 2.0f * strokePx
                // The bar runs from y 0 to two strokes past the circle's top, so it overlaps the
                // circle. In the example, barTop is 16.4 and the bar is 12 wide and 20.4 tall,
                // placed at (14, 0).
                val barHeight = barTop + doubleStroke
                val centerXBits = (center shr 32).toInt()
                val barCenterX = Float.fromBits(centerXBits)
                val halfBarWidth = barWidth / 2.0f
                val barTopLeft = ((barCenterX - halfBarWidth).toRawBits().toLong() shl 32) or
                    (0.0f.toRawBits().toLong() and 0xffffffffL)
                val barWidthBits = barWidth.toRawBits().toLong()
                val barSize = (barHeight.toRawBits().toLong() and 0xffffffffL) or (barWidthBits shl 32)
                // Using half the width as the corner radius rounds the bar's ends fully.
                val barCorner = (halfBarWidth.toRawBits().toLong() shl 32) or (halfBarWidth.toRawBits().toLong() and 0xffffffffL)
                val outerColor = primaryColor
                scope.drawRoundRect(Color(outerColor.toULong()), Offset(barTopLeft), Size(barSize), CornerRadius(barCorner))
                scope.drawCircle(Color(outerColor.toULong()), circleRadius, Offset(center))
                var innerBarWidth = barWidth - doubleStroke
                // The inner bar is two strokes narrower but never thinner than one stroke. It
                // starts one stroke down and shares the outer bar's bottom. In the example it is 8
                // wide at (16, 2) and 18.4 tall, with an inner circle of radius 14.8.
                if (innerBarWidth < strokePx) {
                    innerBarWidth = strokePx
                }
                val innerCenterX = Float.fromBits(centerXBits)
                val halfInnerBarWidth = innerBarWidth / 2.0f
                val innerLeftBits = (innerCenterX - halfInnerBarWidth).toRawBits().toLong()
                val innerTopLeft = (strokePx.toRawBits().toLong() and 0xffffffffL) or (innerLeftBits shl 32)
                val innerWidthBits = innerBarWidth.toRawBits().toLong()
                val innerSize = ((barHeight - strokePx).toRawBits().toLong() and 0xffffffffL) or (innerWidthBits shl 32)
                val innerCorner = (halfInnerBarWidth.toRawBits().toLong() shl 32) or
                    (halfInnerBarWidth.toRawBits().toLong() and 0xffffffffL)
                val innerColor = secondaryColor
                scope.drawRoundRect(Color(innerColor.toULong()), Offset(innerTopLeft), Size(innerSize), CornerRadius(innerCorner))
                scope.drawCircle(Color(innerColor.toULong()), circleRadius - strokePx, Offset(center))
                return Unit
            }
        }
    }
}
