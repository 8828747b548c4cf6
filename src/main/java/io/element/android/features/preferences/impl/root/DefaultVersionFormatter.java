/*
 * Holds the build metadata passed at construction, and offers a Metro factory that builds the
 * formatter from a string-provider and a build-metadata provider taken from the graph.
 */
package io.element.android.features.preferences.impl.root;

import dev.zacsweers.metro.Provider;
import dev.zacsweers.metro.internal.Factory;

import io.element.android.libraries.core.meta.BuildMeta;
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider;

public final class DefaultVersionFormatter {
    public final BuildMeta buildMeta;

    public DefaultVersionFormatter(BuildMeta buildMeta) {
        this.buildMeta = buildMeta;
    }

    public DefaultVersionFormatter(AndroidStringProvider stringProvider, BuildMeta buildMeta) {
        this.buildMeta = buildMeta;
    }

    /** Metro's factory in the form the graph calls: the string provider and the build metadata. */
    public static final class MetroFactory implements Factory<DefaultVersionFormatter> {
        /**
         * Both fields are typed as Provider<?>, so invoke() below has to cast each result; a
         * provider that yields another type throws ClassCastException when the formatter is built.
         */
        public final Provider<?> stringProvider;
        public final Provider<?> buildMeta;

        public MetroFactory(Provider<?> stringProvider, Provider<?> buildMeta) {
            this.stringProvider = stringProvider;
            this.buildMeta = buildMeta;
        }

        @Override
        public DefaultVersionFormatter invoke() {
            // Each call resolves both providers again and returns a new formatter.
            return new DefaultVersionFormatter((AndroidStringProvider) stringProvider.invoke(), (BuildMeta) buildMeta.invoke());
        }
    }
}
