package io.element.android.features.lockscreen.impl.biometric

/** Told what happened to a biometric unlock (DefaultBiometricAuthentication's listeners). */
interface BiometricAuthenticatorCallback {
    /** The biometric key could not be set up (it was invalidated, e.g. by a new enrolment). */
    fun onBiometricSetupError()

    fun onBiometricUnlockSuccess()

    fun onBiometricUnlockFailed(error: Exception?)
}
