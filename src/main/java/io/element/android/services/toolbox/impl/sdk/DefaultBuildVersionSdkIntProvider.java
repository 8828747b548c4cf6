package io.element.android.services.toolbox.impl.sdk;

import io.element.android.services.toolbox.api.sdk.BuildVersionSdkIntProvider;

/**
 * Default implementation of the [BuildVersionSdkIntProvider] interface.
 */
public final class DefaultBuildVersionSdkIntProvider implements BuildVersionSdkIntProvider {
}
