package io.element.android.features.lockscreen.impl.unlock

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.Snapshot
import io.element.android.features.lockscreen.impl.pin.DefaultPinCodeManager
import io.element.android.features.lockscreen.impl.pin.model.PinDigit
import io.element.android.features.lockscreen.impl.pin.model.`PinDigit$Filled`
import io.element.android.features.lockscreen.impl.unlock.keypad.PinKeypadModel
import io.element.android.libraries.architecture.Presenter
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.launch

/** The PIN unlock screen: collects the digits and checks the PIN once all of them are entered. */
class PinUnlockPresenter(
    private val pinCodeManager: DefaultPinCodeManager,
    private val isInAppUnlock: Boolean,
) : Presenter<PinUnlockState> {
    fun interface Factory {
        fun create(isInAppUnlock: Boolean): PinUnlockPresenter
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
                                val verified = pinCodeManager.verifyPinCode(pinCode)
                                val remaining = pinCodeManager.getRemainingPinCodeAttemptsNumber()
                                // One snapshot, so no state shows the outcome with the old entry.
                                Snapshot.withMutableSnapshot {
                                    isUnlocked = verified
                                    showWrongPinTitle = !verified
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
            keypadDigits = KEYPAD_DIGITS,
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
