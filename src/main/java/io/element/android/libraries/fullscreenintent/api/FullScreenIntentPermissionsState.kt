package io.element.android.libraries.fullscreenintent.api

/**
 * The banner asking for the permission to show calls and alarms over the lock screen;
 * [eventSink] takes its buttons' events, [shouldDisplayBanner] says whether the list shows it,
 * [permissionGranted] whether the app may show them.
 */
class FullScreenIntentPermissionsState(
    val permissionGranted: Boolean,
    val shouldDisplayBanner: Boolean,
    @JvmField val eventSink: (FullScreenIntentPermissionsEvent) -> Unit,
)

sealed interface FullScreenIntentPermissionsEvent {
    data object OpenSettings : FullScreenIntentPermissionsEvent
    data object Dismiss : FullScreenIntentPermissionsEvent
}
