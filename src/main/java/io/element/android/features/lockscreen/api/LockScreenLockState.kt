package io.element.android.features.lockscreen.api

/** Whether the app's own lock screen currently hides the app. */
sealed interface LockScreenLockState {
    data object Locked : LockScreenLockState

    data object Unlocked : LockScreenLockState
}
