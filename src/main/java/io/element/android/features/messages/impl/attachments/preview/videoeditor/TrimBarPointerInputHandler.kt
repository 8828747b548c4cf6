package io.element.android.features.messages.impl.attachments.preview.videoeditor

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Pointer-input handler for [TeamChatVideoTrimBar]'s drag gesture.
 *
 * Instead of placing the handle at the pointer's absolute x-position, this
 * handler captures the offset between the press point and the handle's own
 * position (`dragOffset` below) and preserves that offset for the rest of
 * the gesture.
 *
 * Behaviour:
 *  - On each gesture, the *nearest* handle (start or end) within a
 *    36dp threshold is grabbed; a press that lands further than 36dp
 *    from both handles is ignored and no handle becomes active.
 *  - During a drag, the active handle's new time is recomputed from
 *    the pointer's x-position minus `dragOffset`, converted to
 *    milliseconds via `stripWidth`/`duration`, and constructed as a
 *    new [VideoTrimRange] (via [VideoTrimRange.withStart] or
 *    [VideoTrimRange.withEnd]) for the grabbed handle.
 *  - The new range is reported through [latestOnRangeChange] on every
 *    motion event, and through [latestOnRangeChangeFinish] once when
 *    the pointer lifts (in a `finally`, so it fires even if the gesture
 *    is cancelled mid-flight). [activeHandle] is cleared in that same
 *    `finally` block.
 */
class TrimBarPointerInputHandler(
    private val handleWidthPx: Float,
    private val durationMs: Long,
    private val latestRange: MutableState<VideoTrimRange>,
    private val stripWidthPx: Float,
    private val activeHandle: MutableState<TrimHandle?>,
    private val latestOnRangeChange: MutableState<(VideoTrimRange, TrimHandle) -> Unit>,
    private val latestOnRangeChangeFinish: MutableState<(VideoTrimRange) -> Unit>
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Converts the 36dp grab radius to pixels, the unit of pointer positions.
        val touchThreshold = density * 36.0f
        awaitEachGesture {
            // A press that another handler has already consumed never starts a drag here.
            val firstDown = awaitFirstDown(requireUnconsumed = true)
            val startX = xOf(
                this@TrimBarPointerInputHandler.handleWidthPx,
                this@TrimBarPointerInputHandler.stripWidthPx,
                this@TrimBarPointerInputHandler.durationMs,
                this@TrimBarPointerInputHandler.latestRange.value.startMs
            ) - (this@TrimBarPointerInputHandler.handleWidthPx / 2.0f)
            val endX = (this@TrimBarPointerInputHandler.handleWidthPx / 2.0f) + xOf(
                this@TrimBarPointerInputHandler.handleWidthPx,
                this@TrimBarPointerInputHandler.stripWidthPx,
                this@TrimBarPointerInputHandler.durationMs,
                this@TrimBarPointerInputHandler.latestRange.value.endMs
            )
            val pointerX = firstDown.position.x
            val distanceToStart = abs(pointerX - startX)
            val distanceToEnd = abs(pointerX - endX)
            // A press farther than the threshold from both handles returns unconsumed. When both
            // handles are in reach, the closer one wins, and ties go to Start.
            val handle = when {
                distanceToStart <= touchThreshold || distanceToEnd <= touchThreshold -> {
                    if (distanceToStart > distanceToEnd) TrimHandle.End else TrimHandle.Start
                }

                else -> return@awaitEachGesture
            }
            firstDown.consume()
            this@TrimBarPointerInputHandler.activeHandle.value = handle
            // Keeps the grab point's distance from the handle, so the handle does not jump under
            // the pointer on the first move.
            val dragOffset = pointerX - if (handle === TrimHandle.Start) startX else endX
            // Seeded from the current range, so the finish callback reports it unchanged if the
            // pointer lifts without moving.
            var currentRange = this@TrimBarPointerInputHandler.latestRange.value
            try {
                do {
                    val awaitedEvent = awaitPointerEvent(PointerEventPass.Main)
                    // Only the pointer that grabbed the handle is followed, and the drag ends when
                    // it is released or no longer reported.
                    val motionPointer = awaitedEvent.changes.find { it.id == firstDown.id }
                    if (motionPointer == null || !motionPointer.pressed) {
                        break
                    }
                    val adjustedX = motionPointer.position.x - dragOffset
                    // Example: handleWidth 20, strip 400, duration 10000. Start at adjustedX 110
                    // gives (110 - 10) / 400 * 10000 = 2500 ms. End at adjustedX 230 gives (230 -
                    // 30) / 400 * 10000 = 5000 ms. Both are clamped to 0..duration.
                    currentRange = when (handle) {
                        TrimHandle.Start -> currentRange.withStart(
                            (((adjustedX + (this@TrimBarPointerInputHandler.handleWidthPx / 2.0f)) - this@TrimBarPointerInputHandler.handleWidthPx) / this@TrimBarPointerInputHandler.stripWidthPx * this@TrimBarPointerInputHandler.durationMs)
                                .roundToInt().toLong().coerceIn(0L, this@TrimBarPointerInputHandler.durationMs),
                            this@TrimBarPointerInputHandler.durationMs
                        )

                        TrimHandle.End -> currentRange.withEnd(
                            (((adjustedX - (this@TrimBarPointerInputHandler.handleWidthPx / 2.0f)) - this@TrimBarPointerInputHandler.handleWidthPx) / this@TrimBarPointerInputHandler.stripWidthPx * this@TrimBarPointerInputHandler.durationMs)
                                .roundToInt().toLong().coerceIn(0L, this@TrimBarPointerInputHandler.durationMs),
                            this@TrimBarPointerInputHandler.durationMs
                        )
                    }
                    this@TrimBarPointerInputHandler.latestOnRangeChange.value(currentRange, handle)
                    motionPointer.consume()
                } while (true)
            } finally {
                // Runs on release, pointer loss and cancellation, so the active handle is always
                // cleared and finish fires once per grabbed gesture with the last range.
                this@TrimBarPointerInputHandler.activeHandle.value = null
                this@TrimBarPointerInputHandler.latestOnRangeChangeFinish.value(currentRange)
            }
        }
    }
}
