/*
 * Lays out a one-row bar from three children read by index: navigation, title and actions. The bar
 * fills the incoming max width and height. Navigation is measured first, actions get the width
 * left after it, and the title gets what remains. The title is centred on the bar when it fits
 * between equal side margins; otherwise it starts just after navigation. Every child is centred
 * vertically.
 */
package io.element.android.libraries.designsystem.teamchat

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp

// Children are navigation (0), title (1) and actions (2); the title is centred when both sides leave room for it.
private object TeamChatSmallBarMeasurePolicy : MeasurePolicy {
    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        // Drops the minimum sizes so children can be smaller than the bar, while keeping its
        // maximum bounds.
        val verticalConstraints = Constraints(maxWidth = constraints.maxWidth, maxHeight = constraints.maxHeight)
        val navigationPlaceable = measurables[0].measure(verticalConstraints)
        // With a 400 px bar and 48 px of navigation, actions get at most 352 px and cannot overlap
        // navigation.
        val actionsPlaceable = measurables[2].measure(
            constraints = verticalConstraints.copy(
                maxWidth = (constraints.maxWidth - navigationPlaceable.width).coerceAtLeast(0),
            ),
        )
        val sideWidth = maxOf(navigationPlaceable.width, actionsPlaceable.width)
        val gapPx = 8.dp.roundToPx()
        // Reserves the wider side plus the gap on both sides. At 1x density, maxWidth 400 and
        // sideWidth 96 give 400 - 104 * 2 = 192.
        val centeredWidth = constraints.maxWidth - (sideWidth + gapPx) * 2
        // The fallback applies when centring leaves no room. maxWidth 200, navigation 48 and
        // actions 96 give 200 - 48 - 96 - 16 = 40, clamped at zero.
        val titleWidth = if (centeredWidth > 0) {
            centeredWidth
        } else {
            (constraints.maxWidth - navigationPlaceable.width - actionsPlaceable.width - gapPx * 2).coerceAtLeast(0)
        }
        val titlePlaceable = measurables[1].measure(verticalConstraints.copy(minWidth = 0, maxWidth = titleWidth))
        // The bar takes the full max height and width whatever the children measure.
        val barHeight = constraints.maxHeight
        val constrainedWidth = constraints.maxWidth

        return layout(
            width = constrainedWidth,
            height = barHeight,
            placementBlock = {
                val navigationX = 0
                val titleX = if (centeredWidth > 0) {
                    (constrainedWidth - titlePlaceable.width) / 2
                } else {
                    // Starts the title after navigation plus the gap, which is 56 in the fallback
                    // example.
                    navigationPlaceable.width + gapPx
                }
                val actionsX = constrainedWidth - actionsPlaceable.width
                navigationPlaceable.placeRelative(navigationX, (barHeight - navigationPlaceable.height) / 2)
                titlePlaceable.placeRelative(titleX, (barHeight - titlePlaceable.height) / 2)
                actionsPlaceable.placeRelative(actionsX, (barHeight - actionsPlaceable.height) / 2)
            },
        )
    }
}
