package io.element.android.libraries.featureflag.impl

import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.featureflag.api.FeatureFlags

/** The features the developer settings list, each with its switch: all of the app's feature flags. */
class DefaultFeaturesProvider {
    fun provide(): List<FeatureFlags> = FeatureFlags.entries

    /** Metro's factory of this binding, as the DI graph creates it (`MetroFactory.INSTANCE`). */
    class MetroFactory : Factory<DefaultFeaturesProvider> {
        override fun invoke(): DefaultFeaturesProvider = DefaultFeaturesProvider()

        companion object {
            @JvmField val INSTANCE = MetroFactory()
        }
    }
}
