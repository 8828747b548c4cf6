package io.element.android.libraries.featureflag.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.featureflag.api.FeatureFlags
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf

/** Answers whether a feature is on: from the first provider, else the feature's default. */
class DefaultFeatureFlagService(
    private val providers: Set<PreferencesFeatureFlagProvider>,
) {
    fun isFeatureEnabledFlow(feature: FeatureFlags): Flow<Boolean> =
        providers.firstOrNull()?.isFeatureEnabledFlow(feature) ?: flowOf(feature.defaultValue)

    suspend fun isFeatureEnabled(feature: FeatureFlags): Boolean = isFeatureEnabledFlow(feature).first()

    /** Turns [feature] on or off in the first provider; false when there is none to keep it. */
    suspend fun setFeatureEnabled(feature: FeatureFlags, enabled: Boolean): Boolean =
        providers.firstOrNull()?.setFeatureEnabled(feature, enabled) != null

    /** Metro's factory as the DI graph creates it, over the contributed flag providers; the build's metadata and the features' list are taken as the graph gives them. */
    class MetroFactory(
        private val providers: Provider<*>,
        @Suppress("unused") private val buildMeta: Provider<*>,
        @Suppress("unused") private val featuresProvider: Provider<*>,
    ) : Factory<DefaultFeatureFlagService> {
        @Suppress("UNCHECKED_CAST")
        override fun invoke(): DefaultFeatureFlagService = DefaultFeatureFlagService(providers.invoke() as Set<PreferencesFeatureFlagProvider>)
    }
}
