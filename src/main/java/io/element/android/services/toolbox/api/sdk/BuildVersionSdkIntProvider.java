package io.element.android.services.toolbox.api.sdk;

import android.os.Build;

/**
 * Used to perform Android builds checks.
 */
public interface BuildVersionSdkIntProvider {
    /**
     * @return whether the current Android version is greater than or equals to the initial value
     */
    static boolean isAtLeast(int initial) {
        // Compares against the running device's API level; an equal level counts as at least.
        return Build.VERSION.SDK_INT >= initial;
    }
}
