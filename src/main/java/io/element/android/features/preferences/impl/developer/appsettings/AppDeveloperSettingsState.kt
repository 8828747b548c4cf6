package io.element.android.features.preferences.impl.developer.appsettings

import io.element.android.libraries.featureflag.api.FeatureFlags

/** The app's developer settings: each of the app's switchable features with whether it is on. */
data class AppDeveloperSettingsState(
    val features: List<Pair<FeatureFlags, Boolean>>,
    val eventSink: (AppDeveloperSettingsEvent) -> Unit,
)

sealed interface AppDeveloperSettingsEvent {
    data class SetFeatureEnabled(val feature: FeatureFlags, val enabled: Boolean) : AppDeveloperSettingsEvent
}
