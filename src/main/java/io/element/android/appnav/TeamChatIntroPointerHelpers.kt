package io.element.android.appnav

import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputChange

/** Waits in the Main pass for the pointer to go up or for the gesture to be cancelled. */
internal suspend fun AwaitPointerEventScope.awaitUpOrCancellation(): PointerInputChange? {
    // Returns null when the gesture is cancelled rather than released.
    return waitForUpOrCancellation(PointerEventPass.Main)
}

/** Waits in the Initial pass until no pointer is pressed any more. */
internal suspend fun AwaitPointerEventScope.awaitAllReleased(): Boolean {
    // Runs at least once and returns only after an event with no pressed change, so the result is
    // never false.
    do {
        val event = awaitPointerEvent(PointerEventPass.Initial)
    } while (event.changes.any { it.pressed })
    return true
}

/** Keeps awaiting Main-pass pointer events without end. */
internal suspend fun AwaitPointerEventScope.awaitMainPointerEvents() {
    // Never returns; it ends only when the coroutine is cancelled.
    while (true) {
        awaitPointerEvent(PointerEventPass.Main)
    }
}
