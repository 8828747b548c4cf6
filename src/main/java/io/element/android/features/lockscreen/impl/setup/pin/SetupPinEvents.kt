/*
 * Declares the only PIN-setup event, a keypad key press: a digit, back or an empty key.
 */
package io.element.android.features.lockscreen.impl.setup.pin

import io.element.android.features.lockscreen.impl.unlock.keypad.PinKeypadModel

sealed interface SetupPinEvents {
    data class OnPinKeypadPressed(val key: PinKeypadModel) : SetupPinEvents
}
