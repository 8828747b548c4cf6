package io.element.android.features.preferences.impl.developer.appsettings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.datastore.preferences.core.edit
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.featureflag.api.FeatureFlags
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import io.element.android.libraries.preferences.impl.store.tracingLogPacksKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/** The app's developer settings, signed in or not: turns the app's features and the SDK's trace logs on and off. */
class AppDeveloperSettingsPresenter(
    private val featureFlagService: DefaultFeatureFlagService,
    private val appPreferencesStore: DefaultAppPreferencesStore,
) : Presenter<AppDeveloperSettingsState> {
    /**
     * Metro's factory in the form the graph calls: the feature flags, the bug report preferences, the app's
     * preferences and the build's facts. The feature flags and the app's trace log packs are this screen's to change.
     */
    class MetroFactory(
        private val featureFlagService: Provider<out DefaultFeatureFlagService>,
        @Suppress("unused") private val rageshakePreferencesPresenter: Provider<*>,
        private val appPreferencesStore: Provider<*>,
        @Suppress("unused") private val buildMeta: Provider<*>,
    ) : Factory<AppDeveloperSettingsPresenter> {
        override fun invoke(): AppDeveloperSettingsPresenter = AppDeveloperSettingsPresenter(featureFlagService(), appPreferencesStore() as DefaultAppPreferencesStore)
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
                is AppDeveloperSettingsEvent.ToggleTracingLogPack -> scope.launch {
                    appPreferencesStore.store.edit { preferences ->
                        val packs = preferences[tracingLogPacksKey].orEmpty()
                        preferences[tracingLogPacksKey] = if (event.enabled) packs + event.pack.name else packs - event.pack.name
                    }
                }
            }
        }
    }
}

/** Each of the app's features with whether it is on, again whenever one changes. */
fun DefaultFeatureFlagService.featuresFlow(): Flow<List<Pair<FeatureFlags, Boolean>>> =
    combine(FeatureFlags.entries.map { feature -> isFeatureEnabledFlow(feature) }) { values -> FeatureFlags.entries.zip(values.toList()) }
