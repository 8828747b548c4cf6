/*
 * Fetches localised strings, plain or formatted, from the Resources it was constructed with. Its
 * Metro factory pulls a Resources from its provider each time it builds an instance.
 */
package io.element.android.services.toolbox.impl.strings;

import dev.zacsweers.metro.Provider;
import dev.zacsweers.metro.internal.Factory;

import android.content.res.Resources;

import java.util.Arrays;

/**
 * Gives access to localised strings through the given resources.
 */
public final class AndroidStringProvider {
    public final Resources resources;

    public AndroidStringProvider(Resources resources) {
        this.resources = resources;
    }

    public final String getString(int resId, Object... formatArgs) {
        // The format arguments are copied into a new array of the same length, and that copy is
        // passed to Resources.getString for formatting.
        String string = resources.getString(resId, Arrays.copyOf(formatArgs, formatArgs.length));
        return string;
    }

    public final String getString(int resId) {
        String string = resources.getString(resId);
        return string;
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    public static final class MetroFactory implements Factory<AndroidStringProvider> {
        private final Provider<? extends Resources> resources;

        public MetroFactory(Provider<? extends Resources> resources) {
            this.resources = resources;
        }

        @Override
        public AndroidStringProvider invoke() {
            // Each invoke asks the provider for a Resources and returns a new instance wrapping
            // it.
            return new AndroidStringProvider(resources.invoke());
        }
    }
}
