/*
 * Reports the running device's API level through get(). Its Metro factory is one shared object
 * that builds a new provider each time it is invoked.
 */
package io.element.android.services.toolbox.impl.sdk;

import dev.zacsweers.metro.internal.Factory;

import io.element.android.services.toolbox.api.sdk.BuildVersionSdkIntProvider;

/**
 * Default implementation of the [BuildVersionSdkIntProvider] interface.
 */
public final class DefaultBuildVersionSdkIntProvider implements BuildVersionSdkIntProvider {

    /** The running device's API level. */
    public int get() {
        // Read live from the platform on every call, so the value is the level of the device the
        // code runs on.
        return android.os.Build.VERSION.SDK_INT;
    }

    public static final class MetroFactory implements Factory<DefaultBuildVersionSdkIntProvider> {
        /**
         * The single shared factory; create() hands out this same object every time.
         */
        public static final MetroFactory INSTANCE = new MetroFactory();

        public static MetroFactory create() {
            return INSTANCE;
        }

        public static DefaultBuildVersionSdkIntProvider newInstance() {
            return new DefaultBuildVersionSdkIntProvider();
        }

        @Override
        public DefaultBuildVersionSdkIntProvider invoke() {
            // Each invoke builds a fresh provider, so callers never share one instance.
            return newInstance();
        }
    }
}
