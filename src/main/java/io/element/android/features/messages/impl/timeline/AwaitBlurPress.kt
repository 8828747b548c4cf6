package io.element.android.features.messages.impl.timeline

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass

// Keeps isPressed set for as long as any pointer of the gesture stays down. While the row is
// still covered, the gesture's changes are consumed.
internal suspend fun AwaitPointerEventScope.awaitBlurPress(
    isUncovered: MutableState<Boolean>,
    isPressed: MutableState<Boolean>,
) {
    // The Initial pass sees events before children, so consuming here keeps children from acting
    // while covered.
    val pass = PointerEventPass.Initial
    // An already consumed down still starts a press.
    val down = awaitFirstDown(requireUnconsumed = false, pass = pass)
    // Read once at the down, so uncovering mid-gesture does not change consumption for that
    // gesture.
    val consumeGesture = !isUncovered.value
    isPressed.value = true
    try {
        if (consumeGesture) {
            down.consume()
        }
        var event = awaitPointerEvent(pass)
        while (true) {
            if (consumeGesture) {
                event.changes.forEach { it.consume() }
            }
            val changes = event.changes
            if (changes.isEmpty() || changes.none { it.pressed }) {
                break
            }
            event = awaitPointerEvent(pass)
        }
    } finally {
        // Cleared however the gesture ends, including cancellation, so isPressed is never left true.
        isPressed.value = false
    }
}
