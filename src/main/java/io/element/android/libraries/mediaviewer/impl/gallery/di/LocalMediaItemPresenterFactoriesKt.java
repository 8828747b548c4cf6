/*
 * Composition local for item presenter factories. Content composed with no provider above it gets
 * factories built from an empty map; MediaGalleryNode provides its own.
 */
package io.element.android.libraries.mediaviewer.impl.gallery.di;

import androidx.compose.runtime.StaticProvidableCompositionLocal;

import java.util.Collections;

public abstract class LocalMediaItemPresenterFactoriesKt {
    public static final StaticProvidableCompositionLocal LocalMediaItemPresenterFactories;

    static {
        LocalMediaItemPresenterFactories = new StaticProvidableCompositionLocal(() -> new MediaItemPresenterFactories(Collections.emptyMap()));
    }
}
