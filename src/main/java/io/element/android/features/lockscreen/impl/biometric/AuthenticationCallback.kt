package io.element.android.features.lockscreen.impl.biometric

import androidx.biometric.BiometricPrompt
import kotlinx.coroutines.CompletableDeferred

/**
 * Hands the prompt's outcome to [result] and to [callbacks]: success, or the error that closed the
 * prompt. A biometric that is not recognised leaves the prompt open, so it ends nothing.
 */
class AuthenticationCallback(
    private val callbacks: List<BiometricAuthenticatorCallback>,
    private val result: CompletableDeferred<BiometricAuthenticator.AuthenticationResult>,
) : BiometricPrompt.AuthenticationCallback() {
    override fun onAuthenticationSucceeded(authResult: BiometricPrompt.AuthenticationResult) {
        callbacks.forEach { it.onBiometricUnlockSuccess() }
        result.complete(BiometricAuthenticator.AuthenticationResult.Success)
    }

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        val error = BiometricUnlockError(errorCode, errString.toString())
        callbacks.forEach { it.onBiometricUnlockFailed(error) }
        result.complete(BiometricAuthenticator.AuthenticationResult.Failure(error))
    }
}

/** The prompt closed with [code] (one of BiometricPrompt's ERROR_ codes). */
class BiometricUnlockError(val code: Int, message: String) : Exception(message)
