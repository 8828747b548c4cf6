package io.element.android.features.lockscreen.impl.unlock

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.Snapshot
import dev.zacsweers.metro.Provider
import io.element.android.features.lockscreen.impl.biometric.DefaultBiometricAuthenticatorManager
import io.element.android.features.lockscreen.impl.panic.DefaultPanicWiper
import io.element.android.features.lockscreen.impl.panic.TeamChatPanicPinHandler
import io.element.android.features.lockscreen.impl.panic.TeamChatPanicPinOutcome
import io.element.android.features.logout.impl.DefaultLogoutUseCase
import io.element.android.features.lockscreen.impl.pin.DefaultPinCodeManager
import io.element.android.features.lockscreen.impl.pin.model.PinDigit
import io.element.android.features.lockscreen.impl.pin.model.`PinDigit$Filled`
import io.element.android.features.lockscreen.impl.unlock.keypad.PinKeypadModel
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.teamchat.DefaultTeamChatProtectionOptions
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.libraries.teamchat.TeamChatSecurityPolicy
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.security.SecureRandom

/**
 * The PIN unlock screen: collects the digits and checks the PIN once all of them are entered. The
 * panic PIN does its chosen outcome (the decoy opens as an unlock); the keypad is shuffled when the
 * saved choice, else the security level, says so. The wrong PIN that uses up the last attempt signs
 * every session out, in the app's scope so that leaving the screen doesn't stop it.
 */
class PinUnlockPresenter(
    private val pinCodeManager: DefaultPinCodeManager,
    private val panicPinHandler: TeamChatPanicPinHandler,
    private val securityLevel: DefaultTeamChatSecurityLevel,
    private val protectionOptions: DefaultTeamChatProtectionOptions,
    private val logoutUseCase: DefaultLogoutUseCase,
    private val appCoroutineScope: CoroutineScope,
    private val isInAppUnlock: Boolean,
) : Presenter<PinUnlockState> {
    fun interface Factory {
        fun create(isInAppUnlock: Boolean): PinUnlockPresenter

        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(isInAppUnlock: Boolean): PinUnlockPresenter = delegateFactory.invoke(isInAppUnlock)
        }
    }

    /**
     * Metro's factory as the DI graph calls it. The PIN entry needs the PIN code manager, the panic PIN handler, the
     * security level, the protection options, the logout use case and the app's scope; the biometric manager, the
     * unlock helper, the panic wiper and the PIN screen's visibility are taken as the graph gives them.
     */
    class MetroFactory(
        private val pinCodeManager: Provider<out DefaultPinCodeManager>,
        @Suppress("unused") private val biometricAuthenticatorManager: Provider<out DefaultBiometricAuthenticatorManager>,
        private val logoutUseCase: Provider<out DefaultLogoutUseCase>,
        private val appCoroutineScope: Provider<out CoroutineScope>,
        @Suppress("unused") private val pinUnlockHelper: Provider<out PinUnlockHelper>,
        @Suppress("unused") private val panicWiper: Provider<out DefaultPanicWiper>,
        @Suppress("unused") private val pinScreenVisibility: Provider<out PinScreenVisibility>,
        private val panicPinHandler: Provider<out TeamChatPanicPinHandler>,
        private val securityLevel: Provider<out DefaultTeamChatSecurityLevel>,
        private val protectionOptions: Provider<out DefaultTeamChatProtectionOptions>,
    ) {
        fun invoke(isInAppUnlock: Boolean): PinUnlockPresenter =
            newInstance(
                pinCodeManager.invoke(), panicPinHandler.invoke(), securityLevel.invoke(), protectionOptions.invoke(),
                logoutUseCase.invoke(), appCoroutineScope.invoke(), isInAppUnlock,
            )

        companion object {
            fun newInstance(
                pinCodeManager: DefaultPinCodeManager,
                panicPinHandler: TeamChatPanicPinHandler,
                securityLevel: DefaultTeamChatSecurityLevel,
                protectionOptions: DefaultTeamChatProtectionOptions,
                logoutUseCase: DefaultLogoutUseCase,
                appCoroutineScope: CoroutineScope,
                isInAppUnlock: Boolean,
            ) = PinUnlockPresenter(pinCodeManager, panicPinHandler, securityLevel, protectionOptions, logoutUseCase, appCoroutineScope, isInAppUnlock)
        }
    }

    @Composable
    override fun present(): PinUnlockState {
        val coroutineScope = rememberCoroutineScope()
        // Four digits unless the stored PIN says otherwise.
        val pinSize = remember { pinCodeManager.getPinCodeSize() ?: 4 }
        var pinEntry by remember { mutableStateOf<PersistentList<PinDigit>>(persistentListOf()) }
        var remainingAttempts by remember { mutableIntStateOf(pinCodeManager.getRemainingPinCodeAttemptsNumber()) }
        var showWrongPinTitle by remember { mutableStateOf(false) }
        var isUnlocked by remember { mutableStateOf(false) }
        var isChecking by remember { mutableStateOf(false) }
        // The level is loaded off the main thread: until then the safest level's default stands.
        val policy by securityLevel.policy.collectAsState()
        val shuffleChoice by protectionOptions.shuffleKeypadChoice.collectAsState()
        val shuffle = shuffleChoice as Boolean? ?: (policy ?: TeamChatSecurityPolicy.WHILE_UNKNOWN).shufflesPinKeypadByDefault
        // Shuffled once per screen and choice, so the keys don't move while a PIN is typed.
        val keypadDigits = remember(shuffle) {
            if (shuffle) KEYPAD_DIGITS.shuffled(SecureRandom()).toPersistentList() else KEYPAD_DIGITS
        }

        fun handleEvent(event: PinUnlockEvents) {
            when (event) {
                is PinUnlockEvents.OnPinKeypadPressed -> when (val key = event.key) {
                    PinKeypadModel.Back -> if (!isChecking && pinEntry.isNotEmpty()) pinEntry = pinEntry.removeAt(pinEntry.lastIndex)
                    PinKeypadModel.Empty -> Unit
                    is PinKeypadModel.Number -> if (!isChecking && !isUnlocked && remainingAttempts > 0) {
                        pinEntry = pinEntry.add(`PinDigit$Filled`(key.number))
                        if (pinEntry.size == pinSize) {
                            val pinCode = pinEntry.joinToString("") { (it as `PinDigit$Filled`).value.toString() }
                            isChecking = true
                            coroutineScope.launch {
                                // The panic PIN looks like an unlock when it opens the decoy, and like nothing while it erases.
                                val panic = if (pinCodeManager.isPanicPinCode(pinCode)) panicPinHandler.onPanicPin() else null
                                val verified = panic == TeamChatPanicPinOutcome.DECOY || panic == null && pinCodeManager.verifyPinCode(pinCode)
                                val remaining = pinCodeManager.getRemainingPinCodeAttemptsNumber()
                                if (!verified && panic == null && remaining == 0) {
                                    appCoroutineScope.launch { logoutUseCase.logoutAll(ignoreSdkError = true) }.join()
                                }
                                // One snapshot, so no state shows the outcome with the old entry.
                                Snapshot.withMutableSnapshot {
                                    isUnlocked = verified
                                    showWrongPinTitle = !verified && panic == null
                                    remainingAttempts = remaining
                                    pinEntry = persistentListOf()
                                    isChecking = false
                                }
                            }
                        }
                    }
                }
            }
        }

        return PinUnlockState(
            pinEntry = pinEntry,
            pinSize = pinSize,
            keypadDigits = keypadDigits,
            remainingAttempts = remainingAttempts,
            showWrongPinTitle = showWrongPinTitle,
            isUnlocked = isUnlocked,
            canNavigateBack = isInAppUnlock,
            eventSink = ::handleEvent,
        )
    }

    private companion object {
        val KEYPAD_DIGITS = persistentListOf('1', '2', '3', '4', '5', '6', '7', '8', '9', '0')
    }
}
