/*
 * Turns the user's answer into a stored preference and then flags completion in the state. Each
 * event launches a coroutine that writes the answer to the lock screen store and only afterwards
 * sets isDone. SetupBiometricNode watches isDone to move on.
 */
package io.element.android.features.lockscreen.impl.setup.biometric

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.lockscreen.impl.biometric.DefaultBiometricAuthenticatorManager
import io.element.android.features.lockscreen.impl.storage.PreferencesLockScreenStore
import io.element.android.libraries.architecture.Presenter
import kotlinx.coroutines.launch

/** Asks whether the phone's biometrics may unlock the app besides the PIN, and keeps the answer in [lockScreenStore]. */
class SetupBiometricPresenter(
    private val lockScreenStore: PreferencesLockScreenStore,
    private val biometricAuthenticatorManager: DefaultBiometricAuthenticatorManager,
) : Presenter<SetupBiometricState> {
    @Composable
    override fun present(): SetupBiometricState {
        val coroutineScope = rememberCoroutineScope()
        // remember keeps the flag across recompositions; it stays false until a write has
        // finished.
        var isDone by remember { mutableStateOf(false) }

        fun handleEvent(event: SetupBiometricEvents) {
            coroutineScope.launch {
                // AllowBiometric stores true and UsePin, the only other event, stores false, so
                // skipping also overwrites any earlier choice. The store commits synchronously
                // before isDone is set.
                lockScreenStore.setIsBiometricUnlockAllowed(event == SetupBiometricEvents.AllowBiometric)
                isDone = true
            }
        }

        return SetupBiometricState(isBiometricSetupDone = isDone, eventSink = ::handleEvent)
    }

    class MetroFactory(
        private val lockScreenStore: Provider<out PreferencesLockScreenStore>,
        private val biometricAuthenticatorManager: Provider<out DefaultBiometricAuthenticatorManager>,
    ) : Factory<SetupBiometricPresenter> {
        /**
         * Resolves both providers on every call, so each invocation builds a new presenter.
         */
        override fun invoke(): SetupBiometricPresenter = newInstance(lockScreenStore.invoke(), biometricAuthenticatorManager.invoke())

        companion object {
            fun create(
                lockScreenStore: Provider<out PreferencesLockScreenStore>,
                biometricAuthenticatorManager: Provider<out DefaultBiometricAuthenticatorManager>,
            ) = MetroFactory(lockScreenStore, biometricAuthenticatorManager)

            fun newInstance(lockScreenStore: PreferencesLockScreenStore, biometricAuthenticatorManager: DefaultBiometricAuthenticatorManager) =
                SetupBiometricPresenter(lockScreenStore, biometricAuthenticatorManager)
        }
    }
}
