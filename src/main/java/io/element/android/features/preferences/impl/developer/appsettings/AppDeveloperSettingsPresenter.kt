package io.element.android.features.preferences.impl.developer.appsettings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.featureflag.api.FeatureFlags
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/** The app's developer settings, signed in or not: turns the app's features on and off. */
class AppDeveloperSettingsPresenter(
    private val featureFlagService: DefaultFeatureFlagService,
) : Presenter<AppDeveloperSettingsState> {
    /**
     * Metro's factory in the form the graph calls: the feature flags, the bug report preferences, the app's
     * preferences and the build's facts. Only the feature flags are this screen's to change.
     */
    class MetroFactory(
        private val featureFlagService: Provider<out DefaultFeatureFlagService>,
        @Suppress("unused") private val rageshakePreferencesPresenter: Provider<*>,
        @Suppress("unused") private val appPreferencesStore: Provider<*>,
        @Suppress("unused") private val buildMeta: Provider<*>,
    ) : Factory<AppDeveloperSettingsPresenter> {
        override fun invoke(): AppDeveloperSettingsPresenter = AppDeveloperSettingsPresenter(featureFlagService())
    }

    @Composable
    override fun present(): AppDeveloperSettingsState {
        val scope = rememberCoroutineScope()
        val features by remember { featureFlagService.featuresFlow() }.collectAsState(initial = FeatureFlags.entries.map { it to it.defaultValue })
        return AppDeveloperSettingsState(features) { event ->
            when (event) {
                is AppDeveloperSettingsEvent.SetFeatureEnabled -> scope.launch {
                    featureFlagService.setFeatureEnabled(event.feature, event.enabled)
                }
            }
        }
    }
}

/** Each of the app's features with whether it is on, again whenever one changes. */
fun DefaultFeatureFlagService.featuresFlow(): Flow<List<Pair<FeatureFlags, Boolean>>> =
    combine(FeatureFlags.entries.map { feature -> isFeatureEnabledFlow(feature) }) { values -> FeatureFlags.entries.zip(values.toList()) }
