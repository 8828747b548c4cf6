/*
 * Runs PIN setup as a two-entry state machine held in remembered Compose state. Keys fill the
 * first entry. A full first entry is checked against the forbidden list and, if allowed, opens an
 * empty repeat. A full repeat is compared with the first entry and then saved in a coroutine. Any
 * refusal sets a failure and empties the entries, and the next digit clears the failure. The view
 * always shows the entry of the current step.
 */
package io.element.android.features.lockscreen.impl.setup.pin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.Provider
import io.element.android.features.lockscreen.impl.LockScreenConfig
import io.element.android.features.lockscreen.impl.pin.DefaultPinCodeManager
import io.element.android.features.lockscreen.impl.pin.model.PinDigit
import io.element.android.features.lockscreen.impl.pin.model.`PinDigit$Filled`
import io.element.android.features.lockscreen.impl.unlock.keypad.PinKeypadModel
import io.element.android.libraries.architecture.Presenter
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.launch

/**
 * Choosing a PIN: it is typed, refused when the configuration forbids it, typed again, and saved
 * once both match, as the app's PIN or, for [isPanicPin], as the panic PIN (which must differ from the PIN).
 */
class SetupPinPresenter(
    private val lockScreenConfig: LockScreenConfig,
    private val pinCodeManager: DefaultPinCodeManager,
    private val isPanicPin: Boolean,
) : Presenter<SetupPinState> {
    /**
     * Takes the panic flag at creation, the one constructor value not drawn from the DI graph.
     */
    fun interface Factory {
        fun create(isPanicPin: Boolean): SetupPinPresenter

        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(isPanicPin: Boolean): SetupPinPresenter = delegateFactory.invoke(isPanicPin)
        }
    }

    /**
     * Metro's factory as the DI graph calls it; the build's metadata is not needed to choose a PIN: it is taken as
     * the graph gives it.
     */
    class MetroFactory(
        private val lockScreenConfig: Provider<out LockScreenConfig>,
        @Suppress("unused") private val buildMeta: Provider<*>,
        private val pinCodeManager: Provider<out DefaultPinCodeManager>,
    ) {
        fun invoke(isPanicPin: Boolean): SetupPinPresenter = SetupPinPresenter(lockScreenConfig.invoke(), pinCodeManager.invoke(), isPanicPin)
    }

    @Composable
    override fun present(): SetupPinState {
        val coroutineScope = rememberCoroutineScope()
        // choice holds the first entry; confirmation is null during it and becomes a list, empty
        // at first, on the repeat step, so null versus non-null marks the step.
        var choice by remember { mutableStateOf<PersistentList<PinDigit>>(persistentListOf()) }
        var confirmation by remember { mutableStateOf<PersistentList<PinDigit>?>(null) }
        var failure by remember { mutableStateOf<SetupPinFailure?>(null) }
        var isSaving by remember { mutableStateOf(false) }
        var isPinSetup by remember { mutableStateOf(false) }

        // Every digit added is a Filled one, so the cast holds; digits 1, 2, 3, 4 give the text
        // "1234".
        fun PersistentList<PinDigit>.text() = joinToString("") { (it as `PinDigit$Filled`).value.toString() }

        fun onComplete() {
            val confirmed = confirmation
            // When the first entry is full, a text in the configured forbidden list is refused and
            // must be typed again; otherwise the repeat step opens with an empty entry.
            if (confirmed == null) {
                if (choice.text() in lockScreenConfig.forbiddenPinCodes) {
                    failure = SetupPinFailure.ForbiddenPin
                    choice = persistentListOf()
                } else {
                    confirmation = persistentListOf()
                }
                return
            }
            val pin = choice.text()
            // A first entry of 1234 and a repeat of 1235 fail here, and both entries reset, so the
            // user starts over from the first entry.
            if (confirmed.text() != pin) {
                failure = SetupPinFailure.PinsDoNotMatch
                choice = persistentListOf()
                confirmation = null
                return
            }
            // isSaving makes further digit presses do nothing while the save runs.
            isSaving = true
            coroutineScope.launch {
                // The app's PIN save returns no result and counts as done; the panic PIN save
                // returns false when refused, which is reported as equal to the app's PIN.
                val saved = if (isPanicPin) pinCodeManager.createPanicPinCode(pin) else pinCodeManager.createPinCode(pin).let { true }
                if (saved) {
                    isPinSetup = true
                } else {
                    failure = SetupPinFailure.SameAsPin
                    choice = persistentListOf()
                    confirmation = null
                }
                // Reset after both outcomes; after a success, isPinSetup keeps digits blocked.
                isSaving = false
            }
        }

        fun handleEvent(event: SetupPinEvents) {
            when (event) {
                is SetupPinEvents.OnPinKeypadPressed -> when (val key = event.key) {
                    PinKeypadModel.Empty -> Unit
                    // Back removes only the last digit of the current step; on an empty repeat it
                    // does nothing and does not return to the first entry.
                    PinKeypadModel.Back -> {
                        val confirmed = confirmation
                        if (confirmed == null) {
                            if (choice.isNotEmpty()) choice = choice.removeAt(choice.lastIndex)
                        } else if (confirmed.isNotEmpty()) {
                            confirmation = confirmed.removeAt(confirmed.lastIndex)
                        }
                    }
                    is PinKeypadModel.Number -> if (!isSaving && !isPinSetup) {
                        // A new digit hides the previous refusal message.
                        failure = null
                        val confirmed = confirmation
                        if (confirmed == null) {
                            choice = choice.add(`PinDigit$Filled`(key.number))
                            // Completion is checked right after the fourth digit, so an entry
                            // never grows past PIN_SIZE: the check either resets the entry or
                            // moves on to the next step.
                            if (choice.size == PIN_SIZE) onComplete()
                        } else {
                            confirmation = confirmed.add(`PinDigit$Filled`(key.number))
                            // confirmed is the list before this digit, so adding one gives the new
                            // size.
                            if (confirmed.size + 1 == PIN_SIZE) onComplete()
                        }
                    }
                }
            }
        }

        // pinEntry shows the confirmation list on the repeat step and choice otherwise, so the
        // dots always follow the step being typed.
        return SetupPinState(
            pinSize = PIN_SIZE,
            pinEntry = confirmation ?: choice,
            isConfirmationStep = confirmation != null,
            setupPinFailure = failure,
            isPanicPin = isPanicPin,
            isPinSetup = isPinSetup,
            eventSink = ::handleEvent,
        )
    }

    private companion object {
        /**
         * The length of every PIN entry; both entries and the dots use it.
         */
        const val PIN_SIZE = 4
    }
}
