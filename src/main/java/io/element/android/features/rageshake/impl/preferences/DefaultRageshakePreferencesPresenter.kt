/*
 * Builds the preferences screen's state from three flows and the detector's sensor check, and
 * turns the screen's events into store writes. A write is not applied to the state directly: it
 * comes back through the store's flow, so the screen changes only after the store has saved.
 * MetroFactory takes the store through an untyped provider and casts it when building.
 */
package io.element.android.features.rageshake.impl.preferences

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.rageshake.api.preferences.RageshakePreferencesEvent
import io.element.android.features.rageshake.api.preferences.RageshakePreferencesState
import io.element.android.features.rageshake.impl.DefaultRageshakeFeatureAvailability
import io.element.android.features.rageshake.impl.rageshake.DefaultRageShake
import io.element.android.features.rageshake.impl.rageshake.PreferencesRageshakeDataStore
import io.element.android.libraries.architecture.Presenter
import kotlinx.coroutines.launch

/** Whether shaking the phone offers a bug report, and how hard a shake must be; kept in [dataStore]. */
class DefaultRageshakePreferencesPresenter(
    private val rageshake: DefaultRageShake,
    private val dataStore: PreferencesRageshakeDataStore,
    private val featureAvailability: DefaultRageshakeFeatureAvailability,
) : Presenter<RageshakePreferencesState> {
    @Composable
    override fun present(): RageshakePreferencesState {
        val scope = rememberCoroutineScope()
        // remember keeps one Flow across recompositions so collectAsState does not restart
        // collecting; false is shown until the first value arrives.
        val isFeatureEnabled by remember { featureAvailability.isAvailable() }.collectAsState(initial = false)
        val isEnabled by remember { dataStore.isEnabled() }.collectAsState(initial = false)
        // 0.5f is also the store's own fallback for an unset sensitivity, so an unset preference
        // shows no jump when the first value arrives.
        val sensitivity by remember { dataStore.sensitivity() }.collectAsState(initial = 0.5f)
        // Read once per composition lifetime and not observed, so a sensor change while the screen
        // is shown is not picked up.
        val isSupported = remember { rageshake.isAvailable() }
        return RageshakePreferencesState(
            isFeatureEnabled = isFeatureEnabled,
            isEnabled = isEnabled,
            isSupported = isSupported,
            sensitivity = sensitivity,
            eventSink = { event ->
                scope.launch {
                    // Each event runs in a new coroutine of the composition's scope; a write still
                    // pending when the presenter leaves composition is cancelled with that scope.
                    when (event) {
                        is RageshakePreferencesEvent.SetIsEnabled -> dataStore.setIsEnabled(event.isEnabled)
                        is RageshakePreferencesEvent.SetSensitivity -> dataStore.setSensitivity(event.sensitivity)
                    }
                }
            },
        )
    }

    class MetroFactory(
        private val rageshake: Provider<DefaultRageShake>,
        private val dataStore: Provider<*>,
        private val featureAvailability: Provider<DefaultRageshakeFeatureAvailability>,
    ) : Factory<DefaultRageshakePreferencesPresenter> {
        /**
         * The store provider is untyped, so the cast happens here; a provider yielding another
         * type throws ClassCastException when the presenter is built.
         */
        override fun invoke(): DefaultRageshakePreferencesPresenter =
            newInstance(rageshake(), dataStore() as PreferencesRageshakeDataStore, featureAvailability())

        companion object {
            fun create(
                rageshake: Provider<DefaultRageShake>,
                dataStore: Provider<*>,
                featureAvailability: Provider<DefaultRageshakeFeatureAvailability>,
            ) = MetroFactory(rageshake, dataStore, featureAvailability)

            fun newInstance(
                rageshake: DefaultRageShake,
                dataStore: PreferencesRageshakeDataStore,
                featureAvailability: DefaultRageshakeFeatureAvailability,
            ) = DefaultRageshakePreferencesPresenter(rageshake, dataStore, featureAvailability)
        }
    }
}
