package io.element.android.features.messages.impl.attachments.preview.imageeditor

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

/**
 * Renders an indicator dot — a filled, outlined circle that shrinks by
 * up to 4dp as [alpha] grows, plus a highlight ring around the bounds
 * while [alpha] is above zero.
 *
 *  - [fillColor] / [outlineColor] / [highlightColor] — paint colors.
 *  - [alpha] — `State<Float>`: shrink factor and highlight ring alpha.
 */
internal class BrushAlphaIndicatorDraw(
    private val fillColor: Color,
    private val outlineColor: Color,
    private val highlightColor: Color,
    private val alpha: State<Float>,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        // Inset by 1dp so the 2dp ring drawn at this radius ends exactly at the bounds.
        val outerRadius = (scope.size.minDimension / 2f) - 1f * scope.density
        // Alpha 0 keeps the dot at full size, and alpha 1 shrinks it by 4dp. For 24dp bounds,
        // outer is 11dp and alpha 0.5 gives 9dp.
        val innerRadius = outerRadius - 4f * scope.density * alpha.value
        scope.drawCircle(
            color = fillColor,
            radius = innerRadius,
        )
        scope.drawCircle(
            color = outlineColor,
            radius = innerRadius,
            style = Stroke(width = with(scope) { 1f * density }),
        )
        // Skipping the ring at zero alpha avoids a fully transparent draw.
        if (alpha.value > 0f) {
            scope.drawCircle(
                color = highlightColor.copy(alpha = alpha.value),
                radius = outerRadius,
                style = Stroke(width = with(scope) { 2f * density }),
            )
        }
    }
}
