/*
 * Captures one moment of a two-finger touch and works out the pair's midpoint, spacing, bearing
 * and axis tilt once, when the sample is built. The secondary constructor takes the time and
 * pressure from the first change only.
 */
package org.maplibre.compose.map

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerId
import androidx.compose.ui.input.pointer.PointerInputChange
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.hypot
import kotlin.math.abs
import kotlin.math.min

    data class TwoFingerSample(
        val first: Offset,
        val second: Offset,
        val firstId: PointerId,
        val secondId: PointerId,
        val uptimeMillis: Long,
        val pressure: Float,
    ) {
        constructor(firstChange: PointerInputChange, secondChange: PointerInputChange) : this(
            first = firstChange.position,
            second = secondChange.position,
            firstId = firstChange.id,
            secondId = secondChange.id,
            uptimeMillis = firstChange.uptimeMillis,
            pressure = firstChange.pressure,
        )

        val centroid: Offset = (first + second) / 2f

        val distance: Double = hypot(
            (second.x - first.x).toDouble(),
            (second.y - first.y).toDouble(),
        )

        /** Bearing from first → second, in Android coordinates (+Y down, radians). */
        val angle: Double = atan2((second.y - first.y).toDouble(), (second.x - first.x).toDouble())

        /** Finger-pair axis normalized to `[0°, 90°]`: 0° horizontal, 90° vertical. */
        val fingerAngleFromHorizontalDegrees: Double = run {
            // Example: an angle of -135° gives 135 here, and min(135, 45) = 45. So the tilt is the
            // same whichever finger comes first and whichever way the axis points.
            val degrees = abs(angle * 180.0 / PI)
            min(degrees, 180.0 - degrees)
        }
    }
