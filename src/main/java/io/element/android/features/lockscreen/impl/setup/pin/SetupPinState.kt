package io.element.android.features.lockscreen.impl.setup.pin

import io.element.android.features.lockscreen.impl.pin.model.PinDigit
import kotlinx.collections.immutable.ImmutableList

data class SetupPinState(
    val pinSize: Int,
    /** The digits of the step shown: the PIN being chosen, or its repeat. */
    val pinEntry: ImmutableList<PinDigit>,
    val isConfirmationStep: Boolean,
    val setupPinFailure: SetupPinFailure?,
    /** The PIN set up is the panic PIN, not the app's PIN. */
    val isPanicPin: Boolean,
    /** The PIN is chosen, repeated and saved. */
    val isPinSetup: Boolean,
    val eventSink: (SetupPinEvents) -> Unit,
)

/** Why a chosen PIN was not taken; the choice starts again. */
enum class SetupPinFailure {
    /** The PIN is one the app's configuration refuses. */
    ForbiddenPin,
    /** The repeat differs from the first entry. */
    PinsDoNotMatch,
    /** A panic PIN may not be the app's PIN. */
    SameAsPin,
}
