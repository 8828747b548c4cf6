package io.element.android.features.lockscreen.impl.biometric

import android.content.Context
import androidx.biometric.BiometricManager
import io.element.android.features.lockscreen.impl.storage.PreferencesLockScreenStore
import kotlinx.coroutines.flow.Flow

/** Whether the phone can unlock the app with a biometric, and whether the user allows it. */
class DefaultBiometricAuthenticatorManager(
    private val context: Context,
    private val lockScreenStore: PreferencesLockScreenStore,
) {
    /** The phone has an enrolled strong biometric. */
    val hasAvailableAuthenticator: Boolean
        get() = BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) ==
            BiometricManager.BIOMETRIC_SUCCESS

    val isBiometricAllowed: Flow<Boolean> get() = lockScreenStore.isBiometricUnlockAllowed()

    fun setBiometricAllowed(allowed: Boolean) = lockScreenStore.setIsBiometricUnlockAllowed(allowed)
}
