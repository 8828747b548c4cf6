package io.element.android.features.preferences.impl.analytics

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import kotlinx.coroutines.launch
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory

/** Whether the user agrees to share analytics, kept with the app's settings. */
val analyticsConsentKey = booleanPreferencesKey("analyticsConsent")

data class AnalyticsSettingsState(
    val applicationName: String,
    val isEnabled: Boolean,
    val eventSink: (Boolean) -> Unit,
)

/** The analytics settings: the user's consent to share analytics data, off until given. */
class AnalyticsSettingsPresenter(
    private val appPreferencesStore: DefaultAppPreferencesStore,
    private val buildMeta: BuildMeta,
) : Presenter<AnalyticsSettingsState> {
    @Composable
    override fun present(): AnalyticsSettingsState {
        val scope = rememberCoroutineScope()
        val preferences by appPreferencesStore.store.data.collectAsState(initial = null)
        return AnalyticsSettingsState(buildMeta.applicationName, preferences?.get(analyticsConsentKey) ?: false) { enabled ->
            scope.launch { appPreferencesStore.store.edit { it[analyticsConsentKey] = enabled } }
        }
    }

    /**
     * Metro's factory: one provider for each constructor argument. The first commit's graph line hands it the analytics
     * service and the build meta; as the consent is kept in the app's settings, ours hands the app preferences store in the service's place.
     */
    class MetroFactory(
        private val appPreferencesStore: Provider<out DefaultAppPreferencesStore>,
        private val buildMeta: Provider<out BuildMeta>,
    ) : Factory<AnalyticsSettingsPresenter> {
        override fun invoke(): AnalyticsSettingsPresenter = AnalyticsSettingsPresenter(appPreferencesStore(), buildMeta())
    }
}
