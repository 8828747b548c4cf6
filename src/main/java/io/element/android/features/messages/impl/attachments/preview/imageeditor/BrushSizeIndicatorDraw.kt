package io.element.android.features.messages.impl.attachments.preview.imageeditor

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

/**
 * Renders the brush-size indicator — a filled, outlined circle whose
 * radius follows the brush size, plus a highlight ring around the
 * bounds while [alpha] is above zero.
 *
 *  - [size] — maps to radius (in dp) through a `when`.
 *  - [fillColor], [outlineColor], [highlightColor] — paint colors.
 *  - [alpha] — `State<Float>`: alpha of the highlight ring.
 */
internal class BrushSizeIndicatorDraw(
    private val size: BrushSize,
    private val fillColor: Color,
    private val outlineColor: Color,
    private val highlightColor: Color,
    private val alpha: State<Float>,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        // Radius in dp, converted to pixels below. At density 2, Large gives 22px.
        val outerRadiusDp = when (size) {
            BrushSize.Small -> 4f
            BrushSize.Medium -> 7f
            BrushSize.Large -> 11f
        }
        val outerRadius = with(scope) { outerRadiusDp.dp.toPx() }
        scope.drawCircle(
            color = fillColor,
            radius = outerRadius,
        )
        // Drawn after the fill so the outline sits on top. A stroke straddles its radius, so half
        // of the 1dp line lies outside the fill.
        scope.drawCircle(
            color = outlineColor,
            radius = outerRadius,
            style = Stroke(width = with(scope) { 1f * density }),
        )
        if (alpha.value > 0f) {
            // A stroke is centered on its radius, so insetting by 1dp puts the outer edge of the
            // 2dp ring exactly on the bounds.
            val ringRadius = (scope.size.minDimension / 2f) - 1f * scope.density
            scope.drawCircle(
                color = highlightColor.copy(alpha = alpha.value),
                radius = ringRadius,
                style = Stroke(width = with(scope) { 2f * density }),
            )
        }
    }
}
