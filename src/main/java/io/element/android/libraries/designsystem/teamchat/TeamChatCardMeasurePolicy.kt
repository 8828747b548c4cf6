/*
 * Stacks its children top to bottom at the full maximum width, each placed flush left at the
 * running height offset. When showDividers is set, the same pass also records where each boundary
 * between two children lies and how far the divider there is inset. These positions go into the
 * shared dividers state so that other code can read them.
 */
package io.element.android.libraries.designsystem.teamchat

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp

internal class TeamChatCardMeasurePolicy(
    private val showDividers: Boolean,
    private val dividers: MutableState<List<DividerPosition>>,
) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        // Only the minimum height is dropped, so a tall parent minimum cannot force every child to
        // be that tall.
        val childConstraints = constraints.copy(minHeight = 0)
        val placeables = measurables.map { it.measure(childConstraints) }
        val width = constraints.maxWidth
        // For example, children of 40 and 60 px in a parent allowing 0 to 80 px give a height of
        // 80, and the last child is cut off.
        val height = placeables.sumOf { it.height }
            .coerceIn(constraints.minHeight, constraints.maxHeight)

        if (showDividers) {
            val positions = buildList {
                var y = 0
                placeables.forEachIndexed { index, placeable ->
                    if (index > 0) {
                        // The inset of a divider comes from the layout id of the child above it.
                        val inset = (measurables[index - 1].layoutId as? TeamChatDividerInset)
                            ?.start?.dp ?: 16.dp
                        // Here y is the top of the current child, which is the bottom of the child
                        // above it.
                        add(DividerPosition(y.toFloat(), inset.toPx()))
                    }
                    y += placeable.height
                }
            }
            // Skipping the write when the list is unchanged avoids invalidating readers of the
            // state on every measure pass.
            if (positions != dividers.value) dividers.value = positions
        }

        return layout(width, height) {
            var y = 0
            placeables.forEach { placeable ->
                placeable.placeRelative(0, y)
                y += placeable.height
            }
        }
    }
}
