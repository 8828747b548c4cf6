package io.element.android.libraries.textcomposer.components

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider

import kotlin.math.max

/**
 * Resolves the popup's position based on anchor bounds, popup size, and window size.
 *
 * Horizontal alignment:
 * - When [alignEnd] is true, end of popup aligns with the anchor's end.
 *   In RTL, end = left; in LTR, end = right.
 * - Otherwise, the popup is centered horizontally on the anchor.
 *
 * Both cases are then clamped to the visible window so the popup never goes off-screen.
 *
 * Vertical alignment:
 * - When there is enough room above the anchor, the popup sits above it
 *   with [gapPx] between them.
 * - Otherwise, the popup is forced to be positioned at the top of the visible window, avoiding it going off-screen.
 */
internal class TeamChatAboveAnchorPopupPositionProvider(
    private val alignEnd: Boolean,
    private val gapPx: Int,
) : PopupPositionProvider {
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize,
    ): IntOffset {
        val desiredX = if (alignEnd) {
            if (layoutDirection == LayoutDirection.Ltr) {
                anchorBounds.right - popupContentSize.width
            } else {
                // In RTL the end is the left edge, so the popup's left edge meets the anchor's.
                anchorBounds.left
            }
        } else {
            // Example: anchor centre 200, popup width 100 gives x 150.
            anchorBounds.center.x - popupContentSize.width / 2
        }
        // max(0, …) keeps the range valid when the popup is wider than the window; x is then
        // pinned to 0.
        val maxX = max(0, windowSize.width - popupContentSize.width)
        val targetX = desiredX.coerceIn(0, maxX)

        val aboveY = anchorBounds.top - popupContentSize.height - gapPx
        // With too little room above, the popup pins to the window top and may overlap the anchor.
        val targetY = if (aboveY >= 0) aboveY else 0

        return IntOffset(targetX, targetY)
    }
}
