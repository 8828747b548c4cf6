package io.element.android.features.lockscreen.impl.biometric

/** Unlocks the app with the phone's biometric, or its screen lock where the key can't be used. */
interface BiometricAuthenticator {
    /** Whether this authenticator can be offered at all. */
    fun isActive(): Boolean

    /** Prepares the key the prompt checks; called before [authenticate]. */
    suspend fun setup()

    suspend fun authenticate(): AuthenticationResult

    sealed interface AuthenticationResult {
        data object Success : AuthenticationResult

        /** [error] is null when nothing caused the failure but the refusal itself. */
        data class Failure(val error: Exception?) : AuthenticationResult
    }
}
