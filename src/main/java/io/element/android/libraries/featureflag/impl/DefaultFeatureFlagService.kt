package io.element.android.libraries.featureflag.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.featureflag.api.FeatureFlags
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf

/**
 * Answers whether a feature is on: from the first provider, else the feature's default. Only the app's [features]
 * (those the developer settings list) can be switched; any other keeps its default. The build's metadata is taken as
 * the first commit builds the service (IntentResolver$MetroFactory case 13): no answer depends on it.
 */
class DefaultFeatureFlagService(
    private val providers: Set<PreferencesFeatureFlagProvider>,
    @Suppress("unused") private val buildMeta: BuildMeta? = null,
    private val features: Set<FeatureFlags> = FeatureFlags.entries.toSet(),
) {
    fun isFeatureEnabledFlow(feature: FeatureFlags): Flow<Boolean> =
        providers.firstOrNull()?.takeIf { feature in features }?.isFeatureEnabledFlow(feature) ?: flowOf(feature.defaultValue)

    suspend fun isFeatureEnabled(feature: FeatureFlags): Boolean = isFeatureEnabledFlow(feature).first()

    /** Turns [feature] on or off in the first provider; false when there is none to keep it or the feature can't be switched. */
    suspend fun setFeatureEnabled(feature: FeatureFlags, enabled: Boolean): Boolean =
        providers.firstOrNull()?.takeIf { feature in features }?.setFeatureEnabled(feature, enabled) != null

    /** Metro's factory as the DI graph creates it, over the contributed flag providers, the build's metadata and the features' list. */
    class MetroFactory(
        private val providers: Provider<*>,
        private val buildMeta: Provider<*>,
        private val featuresProvider: Provider<*>,
    ) : Factory<DefaultFeatureFlagService> {
        @Suppress("UNCHECKED_CAST")
        override fun invoke(): DefaultFeatureFlagService = DefaultFeatureFlagService(
            providers.invoke() as Set<PreferencesFeatureFlagProvider>,
            buildMeta.invoke() as BuildMeta,
            (featuresProvider.invoke() as DefaultFeaturesProvider).provide().toSet(),
        )
    }
}
