package io.element.android.features.preferences.impl.location

/** How far, in metres, the phone must move before a shared live location is sent again. */
data class LocationSettingsState(
    val liveLocationMinimumDistanceUpdate: Int,
    val eventSink: (LocationSettingsEvent) -> Unit,
)

sealed interface LocationSettingsEvent {
    data class SetLiveLocationMinimumDistanceUpdate(val meters: Int) : LocationSettingsEvent
}
