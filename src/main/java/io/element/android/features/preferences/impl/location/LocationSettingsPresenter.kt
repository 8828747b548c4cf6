package io.element.android.features.preferences.impl.location

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/** The location settings: the live location's minimum distance between updates, kept in the app's preferences. */
class LocationSettingsPresenter(
    private val appPreferencesStore: DefaultAppPreferencesStore,
    private val sessionCoroutineScope: CoroutineScope,
) : Presenter<LocationSettingsState> {
    /** Metro's factory in the form the graph calls: the app's preferences and the session's scope. */
    class MetroFactory(
        private val appPreferencesStore: Provider<out DefaultAppPreferencesStore>,
        private val sessionCoroutineScope: Provider<out CoroutineScope>,
    ) : Factory<LocationSettingsPresenter> {
        override fun invoke(): LocationSettingsPresenter = LocationSettingsPresenter(appPreferencesStore(), sessionCoroutineScope())
    }

    @Composable
    override fun present(): LocationSettingsState {
        val distance by remember {
            appPreferencesStore.store.data.map { it[liveLocationMinimumDistanceKey] ?: DEFAULT_MINIMUM_DISTANCE }
        }.collectAsState(DEFAULT_MINIMUM_DISTANCE)
        return LocationSettingsState(distance) { event ->
            when (event) {
                // Saved in the session's scope, so leaving the screen at once does not lose the choice.
                is LocationSettingsEvent.SetLiveLocationMinimumDistanceUpdate -> sessionCoroutineScope.launch {
                    appPreferencesStore.store.edit { it[liveLocationMinimumDistanceKey] = event.meters }
                }
            }
        }
    }

    companion object {
        val liveLocationMinimumDistanceKey = intPreferencesKey("liveLocationMinimumDistanceUpdate")
        const val DEFAULT_MINIMUM_DISTANCE = 10
        val DISTANCES = listOf(5, 10, 50, 100)
    }
}
