/*
 * Holds the notification accent color as a packed ARGB int, parsed once when the class loads.
 */
package io.element.android.appconfig;

import android.graphics.Color;

public abstract class NotificationConfig {
    public static final int NOTIFICATION_ACCENT_COLOR;

    static {
        NOTIFICATION_ACCENT_COLOR = Color.parseColor("#FF0467DD");
    }
}
