package io.element.android.features.lockscreen.impl.disguise

import io.element.android.features.lockscreen.impl.panic.TeamChatPanicPinHandler
import io.element.android.features.lockscreen.impl.panic.TeamChatPanicPinOutcome
import io.element.android.features.lockscreen.impl.pin.DefaultPinCodeManager

/**
 * Checks a PIN typed on the disguise's calculator against the app PIN. A wrong PIN uses up an
 * attempt as on the lock screen; once none is left (or no PIN is set) nothing unlocks. The panic PIN
 * does what its chosen outcome says (erase the app, or open the decoy), even once no attempt is left.
 */
class TeamChatDisguiseUnlocker(
    private val pinCodeManager: DefaultPinCodeManager,
    private val panicPinHandler: TeamChatPanicPinHandler,
) {
    suspend fun tryPin(pin: String): TeamChatDisguiseUnlockerResult {
        val size = pinCodeManager.getPinCodeSize() ?: return TeamChatDisguiseUnlockerResult.BLOCKED
        if (pin.length != size || !pin.all(Char::isDigit)) return TeamChatDisguiseUnlockerResult.NOT_A_PIN
        if (pinCodeManager.isPanicPinCode(pin)) {
            return when (panicPinHandler.onPanicPin()) {
                TeamChatPanicPinOutcome.ERASE -> TeamChatDisguiseUnlockerResult.WIPING
                TeamChatPanicPinOutcome.DECOY -> TeamChatDisguiseUnlockerResult.DECOY
            }
        }
        if (pinCodeManager.getRemainingPinCodeAttemptsNumber() <= 0) return TeamChatDisguiseUnlockerResult.BLOCKED
        return if (pinCodeManager.verifyPinCode(pin)) TeamChatDisguiseUnlockerResult.UNLOCKED else TeamChatDisguiseUnlockerResult.WRONG
    }
}
