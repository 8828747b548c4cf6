package io.element.android.features.lockscreen.impl.biometric

import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import io.element.android.libraries.cryptography.impl.AESEncryptionDecryptionService
import io.element.android.libraries.cryptography.impl.KeyStoreSecretKeyRepository
import kotlinx.coroutines.CompletableDeferred
import timber.log.Timber
import java.security.GeneralSecurityException
import java.security.InvalidKeyException
import java.util.concurrent.CancellationException
import javax.crypto.Cipher
import javax.crypto.SecretKey

/** The key store alias of the biometric unlock's key, made by [DefaultBiometricAuthentication] and deleted once invalid. */
private const val BIOMETRIC_KEY_ALIAS = "elementx.SECRET_KEY_ALIAS_BIOMETRIC"

/**
 * Unlocks through BiometricPrompt with an AES/GCM cipher from the keystore, or with the device
 * credential alone when that key cannot be used.
 */
class DefaultBiometricAuthentication(
    private val activity: AppCompatActivity,
    private val promptInfo: BiometricPrompt.PromptInfo,
    private val secretKeyRepository: KeyStoreSecretKeyRepository,
    encryptionDecryptionService: AESEncryptionDecryptionService,
    private val callbacks: ArrayList<BiometricAuthenticatorCallback>,
) : BiometricAuthenticator {
    /**
     * Stays null until setup has initialised a cipher.
     */
    private var cryptoObject: BiometricPrompt.CryptoObject? = null

    // TeamChat: true when the key could not be created; authentication then
    // falls back to the device credential.
    private var unlockWithoutKey = false

    override suspend fun setup() {
        try {
            Timber.d("Setup biometric authentication")

            val secretKey = ensureKey()
            // The cipher from ensureKey only tests the key; this separate one is handed to the
            // prompt.
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.ENCRYPT_MODE, secretKey)

            cryptoObject = BiometricPrompt.CryptoObject(cipher)
        } catch (e: InvalidKeyException) {
            handleBiometricError(e)
        } catch (e: IllegalStateException) {
            Timber.w(e, "TeamChat: biometric key unavailable, unlocking without it")
            // Clears a crypto object left by an earlier setup.
            cryptoObject = null
            unlockWithoutKey = true
        } catch (e: GeneralSecurityException) {
            Timber.w(e, "TeamChat: biometric key unavailable, unlocking without it")
            cryptoObject = null
            unlockWithoutKey = true
        }
    }

    override suspend fun authenticate(): BiometricAuthenticator.AuthenticationResult {
        val localCryptoObject = this.cryptoObject
        // The infix and binds tighter than !=, so this tests the DEVICE_CREDENTIAL bit of the
        // allowed set.
        val deviceCredentialAllowed = promptInfo.allowedAuthenticators and BiometricManager.Authenticators.DEVICE_CREDENTIAL != 0
        // TeamChat: without a key, authentication is only offered when the
        // device credential is allowed as a fallback.
        val fallbackAvailable = unlockWithoutKey && deviceCredentialAllowed
        // With no key and no fallback, no prompt is shown at all.
        if (localCryptoObject == null && !fallbackAvailable) {
            return BiometricAuthenticator.AuthenticationResult.Failure(null)
        }
        val result: CompletableDeferred<BiometricAuthenticator.AuthenticationResult> = CompletableDeferred()
        val biometricPrompt = BiometricPrompt(
            activity,
            ContextCompat.getMainExecutor(activity.baseContext),
            AuthenticationCallback(callbacks, result)
        )
        if (localCryptoObject != null) {
            biometricPrompt.authenticate(promptInfo, localCryptoObject)
        } else {
            // Only the title is carried over; with DEVICE_CREDENTIAL alone the builder must not
            // get a negative button.
            biometricPrompt.authenticate(
                BiometricPrompt.PromptInfo.Builder()
                    .setTitle(promptInfo.title)
                    .setAllowedAuthenticators(
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            BiometricManager.Authenticators.DEVICE_CREDENTIAL
                        } else {
                            // Below Android 11 the device credential cannot be allowed alone.
                            BiometricManager.Authenticators.BIOMETRIC_WEAK or BiometricManager.Authenticators.DEVICE_CREDENTIAL
                        }
                    )
                    .build()
            )
        }
        try {
            return result.await()
        } catch (cancellationException: CancellationException) {
            biometricPrompt.cancelAuthentication()
            return BiometricAuthenticator.AuthenticationResult.Failure(cancellationException)
        }
    }

    override fun isActive(): Boolean = true

    private suspend fun ensureKey(): SecretKey {
        // The alias is fixed, so every setup reuses the same key until an invalid one is deleted.
        val key = secretKeyRepository.getOrCreateKey(BIOMETRIC_KEY_ALIAS, true)
        // Fails early when the key can no longer be used.
        Cipher.getInstance("AES/GCM/NoPadding").init(Cipher.ENCRYPT_MODE, key)
        return key
    }

    private fun handleBiometricError(e: InvalidKeyException) {
        // The invalid key is deleted, so the next setup makes a new one under the alias.
        secretKeyRepository.deleteKey(BIOMETRIC_KEY_ALIAS)
        for (callback in callbacks) {
            callback.onBiometricSetupError()
        }
        Timber.e(e, "Invalid biometric key")
    }
}
