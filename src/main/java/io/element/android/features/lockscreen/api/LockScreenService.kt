package io.element.android.features.lockscreen.api

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/** The app lock as the rest of the app sees it; DefaultLockScreenService implements it. */
interface LockScreenService {
    /** Null until the unlock state is first known. */
    val isUnlockedFlow: StateFlow<Boolean?>
    val isPinVisibleFlow: StateFlow<Boolean>
    val lockState: StateFlow<LockScreenLockState>

    /** Whether a PIN must still be chosen before the app can be used. */
    fun isSetupRequired(): Flow<Boolean>

    /** Whether an app PIN is set. */
    fun isPinSet(): Flow<Boolean>

    suspend fun onDidHandleDeeplink()

    /** Whether the manual lock may be extended: not while Travel Mode is on together with the Wi-Fi silence policy. */
    val isLockExtensionAllowedFlow: StateFlow<Boolean>

    /** Whether apps showing sensitive data are allowed: not while the screen guards run. */
    val isSensitiveDataAppAllowedFlow: StateFlow<Boolean>
}
