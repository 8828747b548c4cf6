package io.element.android.features.lockscreen.impl.disguise

import io.element.android.features.lockscreen.impl.pin.DefaultPinCodeManager

/**
 * Checks a PIN typed on the disguise's calculator against the app PIN. A wrong PIN uses up an
 * attempt as on the lock screen; once none is left (or no PIN is set) nothing unlocks.
 */
class TeamChatDisguiseUnlocker(
    private val pinCodeManager: DefaultPinCodeManager,
) {
    suspend fun tryPin(pin: String): TeamChatDisguiseUnlockerResult {
        val size = pinCodeManager.getPinCodeSize() ?: return TeamChatDisguiseUnlockerResult.BLOCKED
        if (pin.length != size || !pin.all(Char::isDigit)) return TeamChatDisguiseUnlockerResult.NOT_A_PIN
        if (pinCodeManager.getRemainingPinCodeAttemptsNumber() <= 0) return TeamChatDisguiseUnlockerResult.BLOCKED
        return if (pinCodeManager.verifyPinCode(pin)) TeamChatDisguiseUnlockerResult.UNLOCKED else TeamChatDisguiseUnlockerResult.WRONG
    }
}
