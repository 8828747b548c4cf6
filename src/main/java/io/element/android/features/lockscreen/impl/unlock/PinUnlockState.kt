package io.element.android.features.lockscreen.impl.unlock

import io.element.android.features.lockscreen.impl.pin.model.PinDigit
import kotlinx.collections.immutable.ImmutableList

data class PinUnlockState(
    /** The digits entered so far, up to [pinSize]. */
    val pinEntry: ImmutableList<PinDigit>,
    val pinSize: Int,
    /** The keypad's digits, in the order shown. */
    val keypadDigits: ImmutableList<Char>,
    val remainingAttempts: Int,
    /** The last entered PIN was wrong. */
    val showWrongPinTitle: Boolean,
    val isUnlocked: Boolean,
    /** Shown inside the app, so the screen can be left with back. */
    val canNavigateBack: Boolean,
    val eventSink: (PinUnlockEvents) -> Unit,
) {
    /** No attempt is left: the sessions have been signed out. */
    val isSignedOut: Boolean get() = remainingAttempts == 0
}
