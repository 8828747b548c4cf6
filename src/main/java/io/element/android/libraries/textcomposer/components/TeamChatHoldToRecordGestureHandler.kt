/*
 * Turns a press-and-hold pointer gesture into voice-recording callbacks and writes its progress
 * into a shared TeamChatHoldToRecordState. Each gesture begins with a press callback, then tracks
 * how far the finger moves up or toward the start edge. It ends in exactly one outcome: release,
 * lock, cancel, or a lock on interruption. The callbacks are read from State holders at the moment
 * they fire, so the handler keeps working when the caller swaps in newer lambdas.
 */
package io.element.android.libraries.textcomposer.components

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.State
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.dp

internal class TeamChatHoldToRecordGestureHandler(
    private val state: TeamChatHoldToRecordState,
    private val haptics: HapticFeedback,
    private val currentIsEnabled: State<Boolean>,
    private val currentOnPress: State<() -> Unit>,
    private val currentOnRelease: State<() -> Unit>,
    private val isRtl: State<Boolean>,
    private val currentOnLock: State<() -> Unit>,
    private val currentOnCancel: State<() -> Unit>,
) {
    suspend fun invoke(scope: PointerInputScope) = with(scope) {
        // Thresholds are converted with the scope's density. At density 2, lock needs 160 px of
        // upward travel and cancel needs 240 px of horizontal travel.
        val lockThresholdPx = 80.dp.toPx()
        val cancelThresholdPx = 120.dp.toPx()

        awaitEachGesture {
            // Listening on the Initial pass, even for already consumed downs, lets this handler
            // act before child or parent handlers see the press.
            val down = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
            // When disabled, the down is left unconsumed and no state or callback is touched.
            if (!currentIsEnabled.value) return@awaitEachGesture

            down.consume()
            state.isPressed = true
            haptics.performHapticFeedback(HapticFeedbackType.LongPress)
            currentOnPress.value()

            var locked = false
            var released = false

            try {
                var event = awaitPointerEvent(PointerEventPass.Initial)
                while (true) {
                    // The loop follows only the original pointer. If that pointer disappears from
                    // the event, the loop ends with neither released nor locked set, so the
                    // finally block locks the recording.
                    val change = event.changes.firstOrNull { it.id == down.id } ?: break
                    // Consuming every change keeps other gesture detectors from reacting to this
                    // gesture.
                    event.changes.forEach { it.consume() }

                    if (!change.pressed) {
                        released = true
                        // A release after a lock or cancel has fired does not trigger the release
                        // callback.
                        if (!locked) currentOnRelease.value()
                        break
                    }

                    if (!locked) {
                        val dx = change.position.x - down.position.x
                        val dy = change.position.y - down.position.y
                        val slideUp = (-dy).coerceAtLeast(0f)
                        // Start-ward motion is positive: leftward in LTR and rightward in RTL.
                        // Motion away from the start edge is clamped to zero.
                        val slideLeft = if (isRtl.value) dx else (-dx)
                        val slideLeftClamped = slideLeft.coerceAtLeast(0f)

                        // Worked example at density 2: moving the finger 40 px up gives 40 / 160,
                        // so lockProgress is 0.25.
                        state.lockProgress = (slideUp / lockThresholdPx).coerceIn(0f, 1f)
                        state.cancelProgress = (slideLeftClamped / cancelThresholdPx).coerceIn(0f, 1f)

                        // Lock is checked before cancel, so it wins when both reach 1 in the same
                        // event. Either outcome sets locked, which stops further tracking.
                        if (state.lockProgress >= 1f) {
                            locked = true
                            haptics.performHapticFeedback(HapticFeedbackType.GestureThresholdActivate)
                            currentOnLock.value()
                        } else if (state.cancelProgress >= 1f) {
                            locked = true
                            haptics.performHapticFeedback(HapticFeedbackType.Reject)
                            currentOnCancel.value()
                        }
                    }

                    event = awaitPointerEvent(PointerEventPass.Initial)
                }
            } finally {
                // An interrupted gesture keeps the recording by locking it
                if (!locked && !released) {
                    currentOnLock.value()
                }
                // Progress and pressed flags are reset on every exit path, so the UI returns to
                // its idle look.
                state.isPressed = false
                state.lockProgress = 0f
                state.cancelProgress = 0f
            }
        }
    }
}
