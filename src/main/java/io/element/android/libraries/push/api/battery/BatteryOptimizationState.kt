package io.element.android.libraries.push.api.battery

/**
 * The banner asking to let the app run unrestricted by battery optimisation, so pushes arrive; [eventSink] takes its
 * buttons' events, [shouldDisplayBanner] says whether the list shows it.
 */
class BatteryOptimizationState(
    val shouldDisplayBanner: Boolean,
    @JvmField val eventSink: (BatteryOptimizationEvent) -> Unit,
)

sealed interface BatteryOptimizationEvent {
    data object RequestDisableOptimizations : BatteryOptimizationEvent
    data object Dismiss : BatteryOptimizationEvent
}
