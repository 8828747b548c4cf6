package io.element.android.features.lockscreen.impl.biometric

import android.content.Context
import androidx.biometric.BiometricManager
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.lockscreen.impl.LockScreenConfig
import io.element.android.features.lockscreen.impl.storage.PreferencesLockScreenStore
import io.element.android.libraries.cryptography.impl.AESEncryptionDecryptionService
import io.element.android.libraries.cryptography.impl.KeyStoreSecretKeyRepository
import kotlinx.coroutines.CoroutineScope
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

    /**
     * Metro's factory as the DI graph calls it: with the lock screen's configuration, the encryption service, the
     * key store's keys and the app's scope besides, which the availability and the user's choice don't need.
     */
    class MetroFactory(
        private val context: Provider<out Context>,
        private val lockScreenStore: Provider<out PreferencesLockScreenStore>,
        @Suppress("unused") private val lockScreenConfig: Provider<out LockScreenConfig>,
        @Suppress("unused") private val encryptionDecryptionService: Provider<out AESEncryptionDecryptionService>,
        @Suppress("unused") private val secretKeyRepository: Provider<out KeyStoreSecretKeyRepository>,
        @Suppress("unused") private val coroutineScope: Provider<out CoroutineScope>,
    ) : Factory<DefaultBiometricAuthenticatorManager> {
        override fun invoke(): DefaultBiometricAuthenticatorManager = DefaultBiometricAuthenticatorManager(context.invoke(), lockScreenStore.invoke())
    }
}
