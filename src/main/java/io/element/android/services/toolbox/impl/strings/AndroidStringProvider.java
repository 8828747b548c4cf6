package io.element.android.services.toolbox.impl.strings;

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

    /**
     * Resources receives a copy of formatArgs rather than the caller's array.
     */
    public final String getString(int resId, Object... formatArgs) {
        String string = resources.getString(resId, Arrays.copyOf(formatArgs, formatArgs.length));
        return string;
    }

    public final String getString(int resId) {
        // Throws Resources.NotFoundException when resId names no string.
        String string = resources.getString(resId);
        return string;
    }
}
