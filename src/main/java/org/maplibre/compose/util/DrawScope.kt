/*
 * Draws a line through a start point and a chain of relative offsets as round-capped segments. It
 * also wraps image sources whose data starts with a GIF header in a FrameDelayRewritingSource, but
 * only when the caller asks for it.
 */
package org.maplibre.compose.util

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import coil3.decode.ImageSource
import coil3.gif.GIF_HEADER_87A
import coil3.gif.GIF_HEADER_89A
import coil3.gif.internal.FrameDelayRewritingSource
import okio.buffer

internal fun DrawScope.drawPath(color: Color, points: List<Offset>, strokeWidth: Float) {
    // Each point after the first is an offset relative to the previous one.
    val iterator = points.iterator()
    if (iterator.hasNext()) {
        var current = iterator.next()
        while (iterator.hasNext()) {
            // For example, points (10,10), (5,0), (0,5) draw (10,10) to (15,10), then (15,10) to
            // (15,15). An empty list or a single point draws nothing.
            val next = current + iterator.next()
            drawLine(color, current, next, strokeWidth, cap = StrokeCap.Round)
            current = next
        }
    }
}

internal fun maybeWrapImageSourceToRewriteFrameDelay(
    imageSource: ImageSource,
    rewriteFrameDelay: Boolean
): ImageSource {
    // When rewriting is off, the source is returned untouched and its header is never read.
    if (!rewriteFrameDelay) return imageSource

    val source = imageSource.source()
    // Only data that begins with one of the two GIF headers is wrapped; any other format is
    // returned as is.
    if (
        source.rangeEquals(0, GIF_HEADER_89A) || // GIF 89a Header
            source.rangeEquals(0, GIF_HEADER_87A) // GIF 87a Header
    ) {
        return ImageSource(
            source = FrameDelayRewritingSource(imageSource.source()).buffer(),
            fileSystem = imageSource.fileSystem
        )
    } else {
        return imageSource
    }
}
