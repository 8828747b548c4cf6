package io.element.android.features.messages.impl.timeline

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.unit.Constraints

// Draws the content and, while it is not uncovered, covers it with the background colour (at 35%
// alpha when useTint is set) and draws the label centred on top, wrapped to 80% of the width.
internal class TeamChatPrivacyBlurDrawer(
    private val useTint: Boolean,
    private val backgroundColor: Color,
    private val textMeasurer: TextMeasurer,
    private val text: String,
    private val textStyle: TextStyle,
    private val isUncovered: MutableState<Boolean>,
) : (ContentDrawScope) -> Unit {
    override fun invoke(drawScope: ContentDrawScope) {
        // Content is drawn first so that the cover and label paint over it.
        drawScope.drawContent()
        if (!isUncovered.value) {
            // Without useTint the colour's own alpha is used unchanged.
            drawScope.drawRect(color = if (useTint) backgroundColor.copy(alpha = 0.35f) else backgroundColor)

            // Wrap width is 80% of the box, at least 1 px: a 400 px box gives 320, and a
            // zero-width box still gives 1.
            val maxWidthPx = (drawScope.size.width * 0.8f).toInt().coerceAtLeast(1)
            val layout = textMeasurer.measure(
                text = text,
                style = textStyle,
                constraints = Constraints(maxWidth = maxWidthPx),
            )
            // Centred on both axes.
            val x = (drawScope.size.width - layout.size.width) / 2f
            // If the label is larger than the box, x or y goes negative and it overflows both
            // edges equally.
            val y = (drawScope.size.height - layout.size.height) / 2f
            drawScope.drawText(
                textLayoutResult = layout,
                topLeft = Offset(x, y),
            )
        }
    }
}
