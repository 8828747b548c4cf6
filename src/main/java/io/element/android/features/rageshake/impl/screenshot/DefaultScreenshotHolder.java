/*
 * Names one screenshot file, "screenshot.png" in the app's files directory, and provides a factory
 * that builds the holder from an injected Context provider. The File object only names a path, so
 * the file itself need not exist.
 */
package io.element.android.features.rageshake.impl.screenshot;

import android.content.Context;

import dev.zacsweers.metro.Provider;
import dev.zacsweers.metro.internal.Factory;

import java.io.File;

/**
 * Screenshot holder backed by a single file in the app files directory.
 */
public final class DefaultScreenshotHolder {
    public final File file;

    public DefaultScreenshotHolder(Context context) {
        this.file = new File(context.getFilesDir(), "screenshot.png");
    }

    public static final class MetroFactory implements Factory<DefaultScreenshotHolder> {
        private final Provider<Context> context;

        public MetroFactory(Provider<Context> context) {
            this.context = context;
        }

        public static MetroFactory create(Provider<Context> context) {
            return new MetroFactory(context);
        }

        public static DefaultScreenshotHolder newInstance(Context context) {
            return new DefaultScreenshotHolder(context);
        }

        @Override
        public DefaultScreenshotHolder invoke() {
            // Resolves the Context on each call and builds a new holder each time.
            return newInstance(context.invoke());
        }
    }
}
