/*
 * Runs a rotation fling on the map target in a new coroutine in scope, turning the map a little on
 * each frame until the fling's duration is over.
 */
package org.maplibre.compose.map

import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.unit.DpOffset
import kotlin.math.pow
import kotlinx.coroutines.launch

    fun MapPointerGesture.animateRotationVelocity(velocity: GestureMath.RotationVelocity, anchor: DpOffset, token: GestureToken) {
        scope.launch {
            // A zero duration becomes 1 ns, so progress reaches 1 on the next frame instead of
            // dividing by zero.
            val durationNanos = velocity.duration.inWholeNanoseconds.coerceAtLeast(1)
            val start = withFrameNanos { it }
            while (true) {
                val elapsed = withFrameNanos { it }
                val progress = ((elapsed - start).toDouble() / durationNanos).coerceIn(0.0, 1.0)
                // The turn per frame falls off as (1 - p)^2: at half way it is a quarter of the
                // initial degrees per frame, and at the end it is zero.
                val velocityRatio = velocity.initialDegreesPerFrame * (1.0 - progress).pow(2.0)
                if (velocityRatio != 0.0) target.rotateAndPitchBy(velocityRatio, 0.0, anchor, token)
                if (progress >= 1.0) break
            }
        }
    }
