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
import io.element.android.libraries.architecture.Presenter
import kotlinx.coroutines.launch

/** Asks whether the phone's biometrics may unlock the app besides the PIN, and keeps the answer. */
class SetupBiometricPresenter(
    private val biometricAuthenticatorManager: DefaultBiometricAuthenticatorManager,
) : Presenter<SetupBiometricState> {
    @Composable
    override fun present(): SetupBiometricState {
        val coroutineScope = rememberCoroutineScope()
        var isDone by remember { mutableStateOf(false) }

        fun handleEvent(event: SetupBiometricEvents) {
            coroutineScope.launch {
                biometricAuthenticatorManager.setBiometricAllowed(event == SetupBiometricEvents.AllowBiometric)
                isDone = true
            }
        }

        return SetupBiometricState(isBiometricSetupDone = isDone, eventSink = ::handleEvent)
    }

    class MetroFactory(
        private val biometricAuthenticatorManager: Provider<DefaultBiometricAuthenticatorManager>,
    ) : Factory<SetupBiometricPresenter> {
        override fun invoke(): SetupBiometricPresenter = newInstance(biometricAuthenticatorManager.invoke())

        companion object {
            fun create(biometricAuthenticatorManager: Provider<DefaultBiometricAuthenticatorManager>) = MetroFactory(biometricAuthenticatorManager)

            fun newInstance(biometricAuthenticatorManager: DefaultBiometricAuthenticatorManager) = SetupBiometricPresenter(biometricAuthenticatorManager)
        }
    }
}
