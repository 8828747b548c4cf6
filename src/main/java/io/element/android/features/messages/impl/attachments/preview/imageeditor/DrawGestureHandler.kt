/*
 * Turns one-finger touches on the image editor's canvas into draw strokes, and draws the text that
 * is being moved. DrawGestureHandler maps each touch point from view pixels to view fractions,
 * then to source space through ImageEditGeometry. It grows the stroke in liveStrokeState for the
 * canvas to show. On lift it hands the finished stroke to the newest event sink and clears the
 * live stroke. drawMovingText paints a MovingText's layout at its placement.
 */
package io.element.android.features.messages.impl.attachments.preview.imageeditor

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.input.pointer.PointerInputScope
import io.element.android.features.messages.impl.attachments.preview.AttachmentsPreviewEvent
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList

/**
 * Draws a stroke with [brush] from each one-finger gesture: the stroke grows in [liveStrokeState]
 * while the finger moves and is sent as [AttachmentsPreviewEvent.AddDrawStroke] when it lifts.
 */
internal class DrawGestureHandler(
    private val brush: DrawBrush,
    private val geometry: ImageEditGeometry,
    private val liveStrokeState: MutableState<DrawStroke?>,
    private val latestEventSinkState: State<(AttachmentsPreviewEvent) -> Unit>,
) {
    suspend operator fun PointerInputScope.invoke() {
        // Dividing by the input area's size gives view fractions; a touch at (540, 960) on a 1080
        // by 1920 area becomes (0.5, 0.5) before viewToSource.
        fun toSource(position: Offset) = geometry.viewToSource(Offset(position.x / size.width, position.y / size.height))
        awaitEachGesture {
            val down = awaitFirstDown()
            down.consume()
            // A stroke starts with its down point, so a tap alone still gives a one-point stroke;
            // colour, width and eraser come from the brush this handler was built with.
            var stroke = DrawStroke(persistentListOf(toSource(down.position)), brush.color, brush.size.widthFraction, brush.isEraser)
            liveStrokeState.value = stroke
            while (true) {
                // Only the pointer that went down counts; if it is missing from an event, the
                // stroke ends with the points it has so far.
                val change = awaitPointerEvent().changes.firstOrNull { it.id == down.id } ?: break
                stroke = stroke.copy(points = (stroke.points + toSource(change.position)).toImmutableList())
                liveStrokeState.value = stroke
                change.consume()
                // The lift position is added before the loop ends, so the last point is where the
                // finger left.
                if (!change.pressed) break
            }
            // Reading latestEventSinkState at this point uses the sink current at lift, not the
            // one current when the gesture began.
            latestEventSinkState.value(AttachmentsPreviewEvent.AddDrawStroke(stroke))
            liveStrokeState.value = null
        }
    }
}

/** Draws the text being moved, else the one just released, at its placement in the viewport at [viewportOffset]. */
internal fun DrawScope.drawMovingText(viewportOffset: Offset, layouts: EditorTextLayouts, moving: MovingText?, released: MovingText?) {
    // A moving text takes precedence over a released one; with neither, nothing is drawn.
    val shown = moving ?: released ?: return
    translate(viewportOffset.x, viewportOffset.y) {
        layouts.get(shown.text).draw_9LQNqLg(drawContext.canvas.nativeCanvas, shown.placement, shown.text.color.value.toLong(), 1f)
    }
}
