package io.element.android.features.rageshake.impl.screenshot;

import android.content.Context;

import java.io.File;

/**
 * Screenshot holder backed by a single file in the app files directory.
 */
public final class DefaultScreenshotHolder {
    public final File file;

    /**
     * The path is fixed, so every holder for the same context points at the same file, and a later
     * screenshot replaces the earlier one.
     */
    public DefaultScreenshotHolder(Context context) {
        this.file = new File(context.getFilesDir(), "screenshot.png");
    }
}
