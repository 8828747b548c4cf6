/*
 * Turns pointer input on a vertical size strip into text-size values and passes each one to the
 * callback held in `latestOnSizeChange`. `kind` picks the mode: 0 tracks every press-and-drag, 1
 * tracks a single press-and-drag, and any other value reacts to taps only. Every mode sends the
 * pointer's y position through `update`, which maps it exponentially to a size.
 */
package io.element.android.features.messages.impl.attachments.preview.imageeditor

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.math.pow

/**
 * Pointer input handler installed by [TextSizeStrip]; [kind] selects which gesture is handled.
 *
 * All handlers map a vertical position on the strip to a text size through the shared `update` helper.
 */
internal class TextSizeStripGestures(
    private val latestOnSizeChange: MutableState<(Float) -> Unit>,
    private val kind: Int,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        val ls = latestOnSizeChange
        when (kind) {
            0 -> awaitEachGesture {
                val down = awaitFirstDown(requireUnconsumed = false)
                update(this@invoke, ls, down.position.y)
                do {
                    val event = awaitPointerEvent()
                    // The drag ends once no pointer is pressed. Otherwise the first pressed change
                    // drives the size and is consumed.
                    if (event.changes.none { it.pressed }) break
                    event.changes.find { it.pressed }?.let { change ->
                        update(this@invoke, ls, change.position.y)
                        change.consume()
                    }
                } while (true)
            }
            // Unlike mode 0, this block runs once, so gestures after the first release are not
            // handled.
            1 -> awaitPointerEventScope {
                val down = awaitFirstDown(requireUnconsumed = false)
                update(this@invoke, ls, down.position.y)
                do {
                    val event = awaitPointerEvent()
                    if (event.changes.none { it.pressed }) break
                    event.changes.find { it.pressed }?.let { change ->
                        update(this@invoke, ls, change.position.y)
                        change.consume()
                    }
                } while (true)
            }
            else -> detectTapGestures(
                onTap = { offset -> update(this@invoke, ls, offset.y) },
            )
        }
    }

    companion object {
        /** Tap / drag → size. Shared by every gesture handler instance. */
        private fun update(
            scope: PointerInputScope,
            state: MutableState<(Float) -> Unit>,
            y: Float,
        ) {
            // A height below one pixel falls back to 1, which prevents division by zero.
            val height = (scope.size.height.toFloat().takeIf { it >= 1f }) ?: 1f
            val normalized = (1f - y / height).coerceIn(0f, 1f)
            // The top (y = 0) maps to normalized 1 and the bottom to 0, so size = 0.03 ×
            // 10^normalized ranges from 0.03 to 0.3. The midpoint gives 0.03 × 3.162 ≈ 0.095.
            val size = 0.03f * 10f.toDouble().let { exp ->
                exp.pow(normalized.toDouble()).toFloat()
            }
            // The callback is read at call time, so a replaced callback takes effect without
            // restarting the handler.
            state.value(size)
        }
    }
}
