package io.element.android.libraries.designsystem.teamchat

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

/**
 * Draws the segment content, then (unless it is the last segment) a thin separator
 * along the bottom edge, inset by [inset] on the start side.
 */
class TeamChatCardSegmentDivider(
    private val isLast: Boolean,
    private val inset: Dp,
    private val color: Color,
) : (ContentDrawScope) -> Unit {
    override fun invoke(scope: ContentDrawScope) {
        // The content is drawn first so the separator paints over it, not under it.
        scope.drawContent()
        // The last segment gets no separator.
        if (isLast) return
        val y = scope.size.height
        val startPx = with(scope) { inset.toPx() }
        // LTR runs from the inset to the full width; RTL runs from 0 to width minus inset. Either
        // way the gap is on the start side. For example, width 300px and inset 32px give 32..300
        // in LTR and 0..268 in RTL.
        val endPx = when (scope.layoutDirection) {
            LayoutDirection.Ltr -> scope.size.width
            LayoutDirection.Rtl -> scope.size.width - startPx
        }
        val lineStart = if (scope.layoutDirection == LayoutDirection.Ltr) startPx else 0f
        // 1dp wide, but never thicker than 2px.
        val strokeWidth = with(scope) {
            val px = 1.dp.toPx()
            // At density 2, 1dp is 2px and is kept; at density 3 it would be 3px and is clamped to
            // 2px.
            if (px > 2f) 2f else px
        }
        scope.drawLine(
            color = color,
            start = Offset(lineStart, y),
            end = Offset(endPx, y),
            strokeWidth = strokeWidth,
        )
    }
}
