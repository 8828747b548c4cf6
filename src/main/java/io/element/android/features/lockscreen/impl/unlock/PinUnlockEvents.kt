/*
 * Events the unlock view sends its presenter; the only one carries a pressed keypad key.
 */
package io.element.android.features.lockscreen.impl.unlock

import io.element.android.features.lockscreen.impl.unlock.keypad.PinKeypadModel

sealed interface PinUnlockEvents {
    data class OnPinKeypadPressed(val key: PinKeypadModel) : PinUnlockEvents
}
