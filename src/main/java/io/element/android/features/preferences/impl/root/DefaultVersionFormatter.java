package io.element.android.features.preferences.impl.root;

import io.element.android.libraries.core.meta.BuildMeta;
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider;

/**
 * Holds the build metadata; the two-argument constructor accepts a string provider but keeps only
 * the metadata.
 */
public final class DefaultVersionFormatter {
    public final BuildMeta buildMeta;

    public DefaultVersionFormatter(BuildMeta buildMeta) {
        this.buildMeta = buildMeta;
    }

    public DefaultVersionFormatter(AndroidStringProvider stringProvider, BuildMeta buildMeta) {
        this.buildMeta = buildMeta;
    }
}
