/*
 * Draws the wrapped content first and then paints an overlay in one color, kept as a packed ULong
 * and turned into a Color on each draw. The secondary constructors fix the overlay kind by
 * argument order. The shared MutableState is read inside each draw call, not at construction, so
 * every draw uses its current value.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import io.element.android.libraries.designsystem.teamchat.DividerPosition

/**
 * Mode 0 draws a dot over the thumb while the user is not interacting,
 * any other mode draws a horizontal line for each divider position.
 */
internal class SliderDrawAction private constructor(
    private val color: ULong,
    private val state: MutableState<*>,
    private val mode: Int
): (ContentDrawScope) -> Unit {

    override fun invoke(scope: ContentDrawScope) {
        scope.drawContent()
        when (mode) {
            0 -> {
                // Mode 0 requires the state to hold a Boolean; any other value makes this cast
                // throw.
                if (!(state.value as Boolean)) {
                    scope.run {
                        // The dot has an 8dp radius converted to pixels and uses drawCircle's
                        // default center, the middle of the drawn area.
                        drawCircle(color = Color(color), radius = 8.dp.toPx())
                    }
                }
            }
            else -> {
                // The stroke is 1dp in pixels, capped at 2px: at density 3 that is 3px, clamped to
                // 2; at density 1.5 it stays 1.5.
                val dividerStrokeWidth = scope.run {
                    val it = 1.dp.toPx()
                    return@run if (it > 2.0f) 2.0f else it
                }

                @Suppress("UNCHECKED_CAST")
                for (pos in state.value as List<DividerPosition>) {
                    // In LTR a line runs from pos.start to the right edge; RTL mirrors it, from 0
                    // to width minus start. With width 300 and start 40: LTR draws 40 to 300, RTL
                    // draws 0 to 260.
                    val startX = if (scope.layoutDirection == LayoutDirection.Ltr) {
                        pos.start
                    } else {
                        0.0f
                    }
                    val endX = if (scope.layoutDirection == LayoutDirection.Ltr) {
                        scope.size.width
                    } else {
                        scope.size.width - pos.start
                    }

                    scope.run {
                        drawLine(
                            color = Color(color),
                            start = Offset(startX, pos.y),
                            end = Offset(endX, pos.y),
                            strokeWidth = dividerStrokeWidth
                        )
                    }
                }
            }
        }
    }

    /**
     * Color first, then state, selects mode 0, the dot.
     */
    constructor(color: ULong, state: MutableState<*>) : this(color, state, 0)

    /**
     * State first, then color, selects mode 1, the divider lines.
     */
    constructor(state: MutableState<*>, color: ULong) : this(color, state, 1)
}
