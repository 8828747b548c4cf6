package io.element.android.features.lockscreen.impl.unlock

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.lockscreen.impl.biometric.DefaultBiometricAuthenticatorManager
import io.element.android.features.lockscreen.impl.pin.DefaultPinCodeManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/** What the unlock screens ask of the lock: whether the biometric may unlock in place of the PIN. */
class PinUnlockHelper(
    private val biometricAuthenticatorManager: DefaultBiometricAuthenticatorManager,
    private val pinCodeManager: DefaultPinCodeManager,
) {
    /** A PIN is set, the user allows the biometric and the phone has one enrolled. */
    fun isBiometricUnlockAvailable(): Flow<Boolean> =
        combine(pinCodeManager.hasPinCode(), biometricAuthenticatorManager.isBiometricAllowed) { hasPin, allowed ->
            hasPin && allowed && biometricAuthenticatorManager.hasAvailableAuthenticator
        }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val biometricAuthenticatorManager: Provider<out DefaultBiometricAuthenticatorManager>,
        private val pinCodeManager: Provider<out DefaultPinCodeManager>,
    ) : Factory<PinUnlockHelper> {
        override fun invoke(): PinUnlockHelper = PinUnlockHelper(biometricAuthenticatorManager(), pinCodeManager())
    }
}
