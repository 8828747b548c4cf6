/*
 * Builds two Compose lambdas. The first is a draw block that paints a rounded, bordered box behind
 * each line segment of text annotated "inline_code". It reads the text layout from a shared
 * MutableState and draws nothing until that state holds a result. The second is a semantics block
 * that exposes a progress position within 0 to duration, with a description and state text. It
 * passes accessibility set-progress requests to a callback.
 */
package io.element.android.libraries.htmlrenderer.api.ui

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.semantics.setProgress
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import kotlin.math.max
import kotlin.math.min

/**
 * Draws a rounded, bordered background behind every line segment of the text's inline code spans.
 */
fun inlineCodeBackground(
    layoutResult: MutableState<TextLayoutResult?>,
    text: AnnotatedString,
    density: Density,
    backgroundColor: Color,
    borderColor: Color,
): DrawScope.() -> Unit = {
    val layout = layoutResult.value
    if (layout != null) {
        val paragraph = layout.multiParagraph
        // Each annotation gives a start-inclusive, end-exclusive range that may wrap over several
        // lines.
        val annotations = text.getStringAnnotations(tag = "inline_code", start = 0, end = text.length)
        if (annotations.isNotEmpty()) {
            // Pixel sizes are taken from the draw scope's density once per draw, not once per
            // segment.
            val borderWidthPx = 1.dp.toPx()
            val paddingXPx = 2.dp.toPx()
            for (range in annotations) {
                val end = range.end
                val firstLine = paragraph.getLineForOffset(range.start)
                // end is exclusive, so the last line is taken from the span's last character; the
                // length check below skips any line that holds none of it.
                val lastLine = paragraph.getLineForOffset(max(range.start, end - 1))
                for (line in firstLine..lastLine) {
                    val segmentStart = max(range.start, layout.getLineStart(line))
                    // With visibleEnd true, trailing whitespace at a line break is left out, so
                    // the box stops at the last visible character.
                    val segmentEnd = min(end, paragraph.getLineEnd(line, visibleEnd = true))
                    // Empty segments are skipped, such as a span that ends exactly where a line
                    // starts.
                    if (segmentEnd > segmentStart) {
                        val startX = layout.getHorizontalPosition(segmentStart, usePrimaryDirection = true)
                        val endX = layout.getHorizontalPosition(segmentEnd, usePrimaryDirection = true)
                        // Taking min and max keeps left below right even in right-to-left text,
                        // where startX can exceed endX. The 2dp padding widens both sides.
                        val left = min(startX, endX) - paddingXPx
                        val right = max(startX, endX) + paddingXPx
                        val topLeft = Offset(left, paragraph.getLineTop(line))
                        // The box always fills the whole line height, whatever the glyph heights.
                        val height = paragraph.getLineBottom(line) - paragraph.getLineTop(line)
                        val size = Size(right - left, height)
                        // Only the first and last line of a span get rounded outer corners
                        val outline = RoundedCornerShape(
                            topStart = if (line == firstLine) 6.dp else 0.dp,
                            topEnd = if (line == lastLine) 6.dp else 0.dp,
                            bottomEnd = if (line == lastLine) 6.dp else 0.dp,
                            bottomStart = if (line == firstLine) 6.dp else 0.dp,
                        ).createOutline(size, layoutDirection, density)
                        // The outline is built at the origin, so the canvas is shifted to the
                        // segment's top-left before drawing.
                        translate(topLeft.x, topLeft.y) {
                            // Fill is drawn before stroke so the border sits on top of the
                            // background.
                            drawOutline(outline, color = backgroundColor, style = Fill)
                            drawOutline(outline, color = borderColor, style = Stroke(width = borderWidthPx))
                        }
                    }
                }
            }
        }
    }
}

/**
 * Describes a seekable progress indicator to accessibility services.
 */
fun progressSemantics(
    description: String,
    state: String,
    position: Long,
    duration: Long,
    onProgressChange: (Float) -> Unit,
): SemanticsPropertyReceiver.() -> Unit = {
    this.contentDescription = description
    this.stateDescription = state
    this.progressBarRangeInfo = ProgressBarRangeInfo(position.toFloat(), 0f..duration.toFloat(), 0)
    setProgress { value ->
        onProgressChange(value)
        // The setProgress action always reports the request as handled after forwarding the raw
        // value. The range info above uses 0 steps, which makes the range continuous.
        true
    }
}
