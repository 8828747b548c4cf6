/*
 * Draws a Material 3 slider track on a 20dp-tall canvas: a full-width rounded base line, then an
 * active line from the horizontal center to the value's position, then a dot at the center. The
 * value is scaled into its range and clamped, and reversed mirrors it, so the active line grows
 * left or right from the midpoint.
 */
package io.element.android.features.messages.impl.attachments.preview.imageeditor

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SliderState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.dp

/**
 * Custom slider-track composable — a thin full-width line, an active
 * segment running from the center to the current value position, and
 * a small dot at the center.
 *
 *  - [trackColor] / [activeColor] — paint colors.
 *  - [reversed] — inverts the direction of the active segment.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal class SliderTrack(
    private val trackColor: Color,
    private val reversed: Boolean,
    private val activeColor: Color,
) : @Composable (SliderState) -> Unit {
    @Composable
    override operator fun invoke(sliderState: SliderState) {
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(20.dp),
        ) {
            val centerY = size.height / 2f
            val strokeWidth = 3.dp.toPx()
            drawLine(
                color = trackColor,
                start = Offset(0f, centerY),
                end = Offset(size.width, centerY),
                strokeWidth = strokeWidth,
                cap = StrokeCap.Round,
            )
            val range = sliderState.valueRange
            // Scales the value to 0..1 within its range and clamps it; e.g. range -1..1 with value
            // 0.5 gives 0.75.
            val progressFraction = ((sliderState.value - range.start) / (range.endInclusive - range.start)).coerceIn(0f, 1f)
            // With reversed, 0.75 becomes 0.25, so the line ends at a quarter of the width, left
            // of center.
            val effectiveFraction = if (reversed) 1f - progressFraction else progressFraction
            val pivot = size.width / 2f
            drawLine(
                color = activeColor,
                start = Offset(pivot, centerY),
                end = Offset(size.width * effectiveFraction, centerY),
                strokeWidth = strokeWidth,
                cap = StrokeCap.Round,
            )
            // Drawn last so the dot sits on top of both lines at the pivot.
            drawCircle(
                color = activeColor,
                radius = 2.5f.dp.toPx(),
                center = Offset(pivot, centerY),
            )
        }
    }
}
