package io.element.android.features.preferences.impl;

import dev.zacsweers.metro.internal.Factory;

/**
 * The app's cache service, one for the app, which the graph hands to the root's session pieces; no
 * screen of this build asks anything of it yet.
 */
public final class DefaultCacheService {
    /**
     * R8 merged the factories of two classes built from nothing: {@link #INSTANCE} builds the cache
     * service, {@code INSTANCE$1} the preferences entry point. Every call builds a new one.
     */
    public static final class MetroFactory implements Factory {
        public static final MetroFactory INSTANCE = new MetroFactory(0);
        public static final MetroFactory INSTANCE$1 = new MetroFactory(1);

        private final int classId;

        private MetroFactory(int classId) {
            this.classId = classId;
        }

        @Override
        public final Object invoke() {
            return classId == 0 ? new DefaultCacheService() : new DefaultPreferencesEntryPoint();
        }
    }
}
