package io.element.android.features.enterprise.api.remoteconfig

/**
 * The map tiles' settings an enterprise build may give. Only its no-argument constructor is called (location's
 * StaticMapViewKtLambda2 builds the default one); no file reads a setting of it.
 */
class MapTilerConfig
