package io.element.android.features.lockscreen.impl.unlock.keypad

/** One key of the PIN keypad. */
sealed interface PinKeypadModel {
    /** The blank slot beside the bottom row's digit. */
    data object Empty : PinKeypadModel

    data object Back : PinKeypadModel

    data class Number(val number: Char) : PinKeypadModel
}
