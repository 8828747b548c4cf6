package io.element.android.libraries.push.api.battery

/** The banner asking to let the app run unrestricted by battery optimisation, so pushes arrive; [eventSink] takes its buttons' events. */
class BatteryOptimizationState(
    @JvmField val eventSink: (BatteryOptimizationEvent) -> Unit,
)

sealed interface BatteryOptimizationEvent {
    data object RequestDisableOptimizations : BatteryOptimizationEvent
    data object Dismiss : BatteryOptimizationEvent
}
