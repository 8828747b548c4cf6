package io.element.android.features.lockscreen.impl.device

data class DeviceUnlockState(
    /** The app's PIN is asked for: an unlock waits and the app has a PIN. */
    @JvmField val showApplicationPinCode: Boolean,
    @JvmField val eventSink: (DeviceUnlockEvent) -> Unit,
)

sealed interface DeviceUnlockEvent {
    data object CancelPinCode : DeviceUnlockEvent
}
