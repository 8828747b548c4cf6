package io.element.android.features.preferences.impl.developer.appsettings

import io.element.android.libraries.featureflag.api.FeatureFlags
import io.element.android.libraries.matrix.api.tracing.TraceLogPack

/** The app's developer settings: each of the app's switchable features with whether it is on. */
data class AppDeveloperSettingsState(
    val features: List<Pair<FeatureFlags, Boolean>>,
    val eventSink: (AppDeveloperSettingsEvent) -> Unit,
)

sealed interface AppDeveloperSettingsEvent {
    data class SetFeatureEnabled(val feature: FeatureFlags, val enabled: Boolean) : AppDeveloperSettingsEvent

    /** Turns the SDK's extra trace logs of [pack] on or off; they take effect at the next start. */
    data class ToggleTracingLogPack(val pack: TraceLogPack, val enabled: Boolean) : AppDeveloperSettingsEvent
}
