package io.element.android.libraries.featureflag.impl

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.featureflag.api.FeatureFlags
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Feature values kept in their own preference store; a feature with no stored value has its default. */
class PreferencesFeatureFlagProvider(
    preferencesDataStoreFactory: DefaultPreferencesDataStoreFactory,
) {
    private val store = preferencesDataStoreFactory.create("feature_flags")

    fun isFeatureEnabledFlow(feature: FeatureFlags): Flow<Boolean> =
        store.data.map { it[booleanPreferencesKey(feature.key)] ?: feature.defaultValue }

    suspend fun setFeatureEnabled(feature: FeatureFlags, enabled: Boolean) {
        store.edit { it[booleanPreferencesKey(feature.key)] = enabled }
    }

    /** Metro's factory as the DI graph creates it; the build's metadata is taken as the graph gives it (a stored value applies in every build). */
    class MetroFactory(
        @Suppress("unused") private val buildMeta: Provider<out BuildMeta>,
        private val preferencesDataStoreFactory: Provider<out DefaultPreferencesDataStoreFactory>,
    ) : Factory<PreferencesFeatureFlagProvider> {
        override fun invoke() = PreferencesFeatureFlagProvider(preferencesDataStoreFactory())
    }
}
