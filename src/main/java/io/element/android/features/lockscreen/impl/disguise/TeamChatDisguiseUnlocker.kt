package io.element.android.features.lockscreen.impl.disguise

import io.element.android.features.lockscreen.impl.panic.TeamChatPanicPinHandler
import io.element.android.features.lockscreen.impl.panic.TeamChatPanicPinOutcome
import io.element.android.features.lockscreen.impl.pin.DefaultPinCodeManager
import io.element.android.features.logout.impl.DefaultLogoutUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Checks a PIN typed on the disguise's calculator against the app PIN. A wrong PIN uses up an
 * attempt as on the lock screen, and the one that uses up the last attempt signs every session out (in
 * the app's scope, so that leaving the screen doesn't stop it); once none is left (or no PIN is set)
 * nothing unlocks. The panic PIN does what its chosen outcome says (erase the app, or open the decoy),
 * even once no attempt is left.
 */
class TeamChatDisguiseUnlocker(
    private val pinCodeManager: DefaultPinCodeManager,
    private val panicPinHandler: TeamChatPanicPinHandler,
    private val logoutUseCase: DefaultLogoutUseCase,
    private val appCoroutineScope: CoroutineScope,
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
        if (pinCodeManager.verifyPinCode(pin)) return TeamChatDisguiseUnlockerResult.UNLOCKED
        if (pinCodeManager.getRemainingPinCodeAttemptsNumber() == 0) {
            appCoroutineScope.launch { logoutUseCase.logoutAll(ignoreSdkError = true) }.join()
        }
        return TeamChatDisguiseUnlockerResult.WRONG
    }
}
