package io.element.android.features.preferences.impl.labs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.preferences.impl.developer.appsettings.featuresFlow
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.featureflag.api.FeatureFlags
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import kotlinx.coroutines.launch

/** The features the user may try before they are finished, each with whether it is on. */
data class LabsState(
    val features: List<Pair<FeatureFlags, Boolean>>,
    val eventSink: (LabsEvent) -> Unit,
)

sealed interface LabsEvent {
    data class ToggleFeature(val feature: FeatureFlags, val enabled: Boolean) : LabsEvent
}

/** Labs: turns the app's features on and off for this user. */
class LabsPresenter(
    private val featureFlagService: DefaultFeatureFlagService,
) : Presenter<LabsState> {
    /**
     * Metro's factory in the form the graph calls: the strings, the feature flags and the cache's clearing. The
     * features here change nothing that is cached, so only the feature flags are handed on.
     */
    class MetroFactory(
        @Suppress("unused") private val stringProvider: Provider<*>,
        private val featureFlagService: Provider<out DefaultFeatureFlagService>,
        @Suppress("unused") private val clearCacheUseCase: Provider<*>,
    ) : Factory<LabsPresenter> {
        override fun invoke(): LabsPresenter = LabsPresenter(featureFlagService())
    }

    @Composable
    override fun present(): LabsState {
        val scope = rememberCoroutineScope()
        val features by remember { featureFlagService.featuresFlow() }.collectAsState(FeatureFlags.entries.map { it to it.defaultValue })
        return LabsState(features) { event ->
            when (event) {
                is LabsEvent.ToggleFeature -> scope.launch { featureFlagService.setFeatureEnabled(event.feature, event.enabled) }
            }
        }
    }
}
