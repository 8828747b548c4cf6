package io.element.android.features.lockscreen.impl

import io.element.android.features.lockscreen.api.LockScreenLockState

/**
 * Checks whether the app should lock itself. This happens when the app is unlocked and the phone was
 * put face-down or in a pocket.
 */
class FaceDownCondition {
    suspend operator fun invoke(
        isFaceDown: Boolean,
        isDeviceSecure: Boolean,
        appCurrentLockState: LockScreenLockState,
        isLockScreenShown: Boolean,
        areSecretsScreenShown: Boolean,
    ): Boolean {
        // All five conditions must hold: face down, a secure device, currently unlocked, and
        // neither the lock screen nor the secrets screens shown.
        return isFaceDown && isDeviceSecure && appCurrentLockState == LockScreenLockState.Unlocked && !isLockScreenShown && !areSecretsScreenShown
    }
}
