/*
 * A custom Layout that measures every child at one shared width and stacks them top to bottom.
 */
package io.element.android.libraries.designsystem.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** A column whose children all take the width of the widest one, [spacing] apart. */
@Composable
@JvmName("EqualWidthColumn_uFdPcIQ")
fun EqualWidthColumn(
    modifier: Modifier = Modifier,
    spacing: Dp = 0.dp,
    content: @Composable () -> Unit,
) {
    // The width is the largest max intrinsic width among the children, clamped to the incoming
    // constraints; with no children it starts at 0 before clamping.
    Layout(content = content, modifier = modifier) { measurables, constraints ->
        val width = (measurables.maxOfOrNull { it.maxIntrinsicWidth(constraints.maxHeight) } ?: 0)
            .coerceIn(constraints.minWidth, constraints.maxWidth)
        val placeables = measurables.map { it.measure(Constraints.fixedWidth(width)) }
        val gap = spacing.roundToPx()
        // There is one gap fewer than children, so heights 10, 20 and 30 px with an 8 px gap give
        // 60 + 16 = 76. coerceAtLeast keeps an empty column from getting a negative gap.
        val height = placeables.sumOf { it.height } + gap * (placeables.size - 1).coerceAtLeast(0)
        layout(width, height.coerceIn(constraints.minHeight, constraints.maxHeight)) {
            var y = 0
            placeables.forEach {
                it.placeRelative(0, y)
                y += it.height + gap
            }
        }
    }
}
