package io.element.android.libraries.push.impl.notifications.channels;

/**
 * Holds the message vibration pattern and the helper that builds versioned channel ids.
 */
public abstract class NotificationChannelsKt {

    /**
     * Vibration pattern for message channels (in ms): wait, on, off, on, off, on.
     */
    public static final long[] MESSAGE_VIBRATION_PATTERN = {0L, 350L, 150L, 350L, 150L, 500L};

    /**
     * Returns [base] suffixed with `_v{version}` when [version] > 0, or [base] unchanged otherwise.
     */
    public static final String versionedChannelId(int version, String base) {
        if (version <= 0) return base;
        // For example, version 2 with base "messages" gives "messages_v2".
        return new StringBuilder(base).append("_v").append(version).toString();
    }
}
