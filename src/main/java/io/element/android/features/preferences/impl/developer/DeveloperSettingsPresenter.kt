package io.element.android.features.preferences.impl.developer

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.featureflag.api.FeatureFlags
import io.element.android.libraries.featureflag.impl.PreferencesFeatureFlagProvider
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/** The developer settings' state: each of the app's switchable features with whether it is on. */
data class DeveloperSettingsState(
    val features: List<Pair<FeatureFlags, Boolean>>,
    val eventSink: (DeveloperSettingsEvent) -> Unit,
)

sealed interface DeveloperSettingsEvent {
    data class SetFeatureEnabled(val feature: FeatureFlags, val enabled: Boolean) : DeveloperSettingsEvent
}

/** The developer settings: turns the app's features on and off in the feature flag store. */
class DeveloperSettingsPresenter(
    private val featureFlagProvider: PreferencesFeatureFlagProvider,
) : Presenter<DeveloperSettingsState> {
    @Composable
    override fun present(): DeveloperSettingsState {
        val scope = rememberCoroutineScope()
        val flow = remember {
            combine(FeatureFlags.entries.map { feature -> featureFlagProvider.isFeatureEnabledFlow(feature) }) { values ->
                FeatureFlags.entries.zip(values.toList())
            }
        }
        val features by flow.collectAsState(initial = FeatureFlags.entries.map { it to it.defaultValue })
        return DeveloperSettingsState(features) { event ->
            when (event) {
                is DeveloperSettingsEvent.SetFeatureEnabled -> scope.launch {
                    featureFlagProvider.setFeatureEnabled(event.feature, event.enabled)
                }
            }
        }
    }
}
