package io.element.android.libraries.designsystem.teamchat

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

// Drawing helpers of the illustrations: every coordinate is in units of the 112 grid (pens.u).

/** The point (x, y) of the grid in pixels. */
internal fun o(pens: IllustrationPens, x: Float, y: Float): Offset = Offset(x * pens.u, y * pens.u)

/** A rounded card at (x, y) of size w by h: filled with the fill colour, outlined in [color]. */
internal fun card(
    scope: DrawScope,
    pens: IllustrationPens,
    x: Float,
    y: Float,
    w: Float,
    h: Float,
    radius: Float,
    color: Color,
    stroke: Stroke,
) {
    val size = Size(w * pens.u, h * pens.u)
    val corner = CornerRadius(radius * pens.u)
    scope.drawRoundRect(Color(pens.fill.toULong()), o(pens, x, y), size, corner)
    scope.drawRoundRect(color, o(pens, x, y), size, corner, style = stroke)
}

/** A line of "text" [length] long starting at (x, y), in the secondary line colour. */
internal fun textLine(scope: DrawScope, pens: IllustrationPens, x: Float, y: Float, length: Float) {
    scope.drawLine(Color(pens.line.toULong()), o(pens, x, y), o(pens, x + length, y), pens.thin.width, StrokeCap.Round)
}

/** A person (head and shoulders) with its head centred at (x, y), at [scale]. */
internal fun person(scope: DrawScope, pens: IllustrationPens, x: Float, y: Float, scale: Float, color: Color, stroke: Stroke) {
    val head = 9f * scale
    scope.drawCircle(Color(pens.fill.toULong()), head * pens.u, o(pens, x, y))
    scope.drawCircle(color, head * pens.u, o(pens, x, y), style = stroke)
    val w = 34f * scale
    val h = 20f * scale
    val top = y + head + 5f * scale
    scope.drawArc(
        color = color,
        startAngle = 180f,
        sweepAngle = 180f,
        useCenter = false,
        topLeft = o(pens, x - w / 2, top),
        size = Size(w * pens.u, h * 2 * pens.u),
        style = stroke,
    )
}
