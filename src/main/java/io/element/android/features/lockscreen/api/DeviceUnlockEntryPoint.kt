package io.element.android.features.lockscreen.api

/** Asking for the app's PIN before a protected place (the notes, the secret folder, travel mode) opens. */
interface DeviceUnlockEntryPoint {
    /** Told once the PIN is entered right, or the asking is cancelled. */
    fun interface Callback {
        fun onUnlock()

        fun onCancel() = Unit
    }
}
