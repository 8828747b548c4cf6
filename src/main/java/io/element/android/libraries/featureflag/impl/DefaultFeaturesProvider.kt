package io.element.android.libraries.featureflag.impl

import io.element.android.libraries.featureflag.api.FeatureFlags

/** The features the developer settings list, each with its switch: all of the app's feature flags. */
class DefaultFeaturesProvider {
    fun provide(): List<FeatureFlags> = FeatureFlags.entries
}
