package org.maplibre.compose.map

import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Velocity
import kotlin.math.pow

    // Decelerating tail: fast start, gradual settle (`1 - (1 - p)^2`), so the movement lands
    // near a stop rather than crawling like an ease-in-out would.
    suspend fun MapPointerGesture.animateDecelerating(
        initialVelocityPxPerSec: Velocity,
        onUpdate: ((Offset) -> Unit)?,
    ) {
        // Clamped to at least one nanosecond so a zero duration cannot divide by zero; progress
        // then reaches 1 on the next frame.
        val durationNanos = options.animationDuration.inWholeNanoseconds.coerceAtLeast(1)
        val start = withFrameNanos { it }
        var previousEased = 0.0
        while (true) {
            val now = withFrameNanos { it }
            val progress = ((now - start).toDouble() / durationNanos).coerceIn(0.0, 1.0)
            val eased = 1.0 - (1.0 - progress).pow(2.0)
            // With the velocity falling linearly to zero, the whole tail covers v * T / 2.
            val scale = (eased - previousEased) * durationNanos / 2_000_000_000.0
            onUpdate?.invoke(
                Offset(
                    (initialVelocityPxPerSec.x * scale).toFloat(),
                    (initialVelocityPxPerSec.y * scale).toFloat(),
                )
            )
            previousEased = eased
            // The final frame still sends its leftover delta before stopping, so the deltas add up
            // to the full distance.
            if (progress >= 1.0) break
        }
    }
