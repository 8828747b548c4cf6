/*
 * Each gesture first finds the text under the first press, or under the finger centroid once a
 * second finger lands. While dragging, it publishes a live placement in movingTextState and plays
 * a haptic when the drag enters the trash radius. On release, a single-finger tap either starts
 * editing the hit text or starts adding a text at the pressed point. A drag ends in DeleteText
 * when over the trash; otherwise it sets releasedTextState and sends UpdateTextPlacement converted
 * back to source coordinates. movingTextState is cleared after every gesture.
 */
package io.element.android.features.messages.impl.attachments.preview.imageeditor

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateCentroid
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateRotation
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize
import io.element.android.features.messages.impl.attachments.preview.AttachmentsPreviewEvent

/** Moves, scales, rotates, edits, adds or deletes texts from pointer gestures. */
internal class TextGestureHandler(
    private val markup: EditorMarkup,
    private val geometry: ImageEditGeometry,
    private val layouts: EditorTextLayouts,
    private val viewportSize: IntSize,
    private val viewportOffset: Offset,
    private val trashCenter: Offset,
    private val haptics: HapticFeedback,
    private val movingTextState: MutableState<MovingText?>,
    private val releasedTextState: MutableState<MovingText?>,
    private val latestEventSinkState: State<(AttachmentsPreviewEvent) -> Unit>,
) {
    suspend operator fun PointerInputScope.invoke() {
        // The text list is read once per start of this block; the caller keys pointerInput on
        // markup.texts, so a new list restarts it.
        val texts = markup.texts
        val localSize = Size(viewportSize.width.toFloat(), viewportSize.height.toFloat())
        // The haptic fires only on the change from not over the trash to over it, so holding over
        // the target does not repeat it.
        val onMovingTextChange: (MovingText?) -> Unit = { movingText ->
            if (movingText?.isOverTrash == true && movingTextState.value?.isOverTrash != true) {
                haptics.performHapticFeedback(HapticFeedbackType.LongPress)
            }
            movingTextState.value = movingText
        }
        val onTextReleased: (MovingText) -> Unit = { releasedTextState.value = it }
        val eventSink: (AttachmentsPreviewEvent) -> Unit = { latestEventSinkState.value(it) }
        // PointerInputScope is a Density, so these turn 12dp and 48dp into pixels; at density 2
        // the hit tolerance is 24 px and the trash radius is 96 px.
        val hit = density * 12f
        val trashRadius = density * 48f
        val stroke = strokeReferenceSize(localSize, geometry)
        // Font sizes are fractions of the stroke reference; with a 1000 px reference, the 0.03 and
        // 0.3 bounds used below become 30 and 300 px.
        fun fontSize(fraction: Float) = stroke * fraction

        awaitEachGesture {
            val down = awaitFirstDown()
            // Holds the text under the first press, or null; start is its placement in viewport
            // pixels, which all the drag math then updates.
            var text = textAt(viewportOffset, texts, layouts, localSize, geometry, hit, down.position)
            var start = text?.let { it.placementIn(localSize, geometry) }
            var startRotation = start?.rotationDegrees ?: 0f
            // Records the most fingers seen, so a gesture that ever used two fingers is never
            // treated as a tap.
            var maxPointers = 1
            var pan = Offset.Zero
            var dragTrash = false
            var dragging = false

            do {
                val event = awaitPointerEvent(PointerEventPass.Main)
                // Only pressed changes count, and the loop ends once every pointer has lifted.
                val pointers = event.changes.filter { it.pressed }
                if (pointers.isNotEmpty()) {
                    maxPointers = maxOf(maxPointers, pointers.size)
                    // If the press missed every text, a second finger retargets using the centroid
                    // of the pressed pointers; once a text is found it is kept for the rest of the
                    // gesture.
                    if (text == null && pointers.size >= 2) {
                        val center = event.calculateCentroid(true)
                        text = textAt(viewportOffset, texts, layouts, localSize, geometry, hit, center)
                        start = text?.let { it.placementIn(localSize, geometry) }
                        startRotation = start?.rotationDegrees ?: 0f
                    }
                    val drag = event.calculatePan()
                    pan += drag
                    val position = pointers.first().position
                    // Dragging latches on once the total pan passes the touch slop or a second
                    // finger is down, and stays on until the gesture ends.
                    dragging = dragging || pan.getDistance() > viewConfiguration.touchSlop || pointers.size > 1
                    if (dragging && text != null && start != null) {
                        val rotationRaw = event.calculateRotation()
                        // startRotation sums the raw rotation over events and is only ever used
                        // through snapRotationDegrees.
                        startRotation += rotationRaw
                        val zoomRaw = event.calculateZoom()
                        // A NaN or non-positive zoom falls back to 1, which leaves the size
                        // unchanged.
                        val zoom = if (zoomRaw.isNaN() || zoomRaw <= 0f) 1f else zoomRaw
                        val rotation = if (rotationRaw.isNaN()) 0f else rotationRaw
                        // Each event moves the centre by that event's pan only, because start
                        // already holds the previous position.
                        val center = start.center + drag
                        // The font size scales by zoom and is clamped to between 0.03 and 0.3 of
                        // the stroke reference; coerceAtLeast keeps the upper bound from dropping
                        // below the lower one.
                        start =
                            start.copy(
                                fontSize = (start.fontSize * zoom).coerceIn(fontSize(0.03f), fontSize(0.3f).coerceAtLeast(fontSize(0.03f))),
                                center = center,
                                rotationDegrees = normalizeDegrees(start.rotationDegrees + rotation),
                            )
                        // Only a single-pointer drag can drop the text on the trash target.
                        dragTrash = pointers.size == 1 &&
                            (position - trashCenter).getDistance() <= trashRadius
                        val moved = start.copy(rotationDegrees = snapRotationDegrees(startRotation))
                        onMovingTextChange(MovingText(text, moved, dragTrash))
                        // Once a text is moving, its changes are consumed so that other pointer
                        // handlers see them as handled.
                        event.changes.forEach { it.consume() }
                    }
                }
            } while (pointers.isNotEmpty())

            // A tap is a single-finger gesture that never passed the slop: on a text it starts
            // editing that text, and on empty space it starts a new one.
            if (!dragging && maxPointers == 1) {
                val tapped = text
                if (tapped != null) {
                    eventSink(AttachmentsPreviewEvent.StartEditingText(textId = tapped.id))
                } else {
                    // The press becomes viewport-relative fractions clamped to 0..1, then source
                    // coordinates; for example, x 540 with offset 40 and width 1000 gives 0.5.
                    val local = down.position - viewportOffset
                    val rawX = (local.x / localSize.width).coerceIn(0f, 1f)
                    val rawY = (local.y / localSize.height).coerceIn(0f, 1f)
                    val sourcePoint = geometry.viewToSource(Offset(rawX, rawY))
                    // A new text gets the angle that cancels the geometry's quarter turns; for
                    // example, turns 1 gives -90 degrees before normalizeDegrees.
                    val rotationDegrees = normalizeDegrees(0f - geometry.turns * 90f)
                    eventSink(AttachmentsPreviewEvent.StartAddingText(center = sourcePoint, rotationDegrees = rotationDegrees))
                }
            } else if (text != null && start != null && dragging) {
                if (dragTrash) {
                    eventSink(AttachmentsPreviewEvent.DeleteText(textId = text.id))
                } else {
                    val placement = start.copy(rotationDegrees = snapRotationDegrees(startRotation))
                    val reference = strokeReferenceSize(localSize, geometry)
                    val center =
                        geometry.viewToSource(
                            Offset(
                                x = (placement.center.x / localSize.width).coerceIn(0f, 1f),
                                y = (placement.center.y / localSize.height).coerceIn(0f, 1f),
                            ),
                        )
                    // Converts the view placement back to source terms: size becomes a fraction of
                    // the reference (150 px over 1000 px gives 0.15, clamped to 0.03..0.3), and
                    // rotation has the geometry's quarter turns removed.
                    val updated =
                        text.copy(
                            center = center,
                            sizeFraction = (placement.fontSize / reference).coerceIn(0.03f, 0.3f),
                            rotationDegrees = normalizeDegrees(placement.rotationDegrees - geometry.turns * 90f),
                        )
                    // releasedTextState keeps the final placement, which the canvas still draws
                    // and highlights after movingTextState is cleared below.
                    val releasedPlacement = updated.placementIn(localSize, geometry)
                    onTextReleased(MovingText(updated, releasedPlacement, false))
                    eventSink(
                        AttachmentsPreviewEvent.UpdateTextPlacement(
                            sizeFraction = updated.sizeFraction,
                            rotationDegrees = updated.rotationDegrees,
                            textId = updated.id,
                            center = updated.center,
                        ),
                    )
                }
            }
            // Clearing the moving text after every gesture, taps included, hides the trash target
            // and ends the drag overlay.
            onMovingTextChange(null)
        }
    }
}
