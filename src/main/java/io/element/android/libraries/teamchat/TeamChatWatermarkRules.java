package io.element.android.libraries.teamchat;

import java.time.format.DateTimeFormatter;

/**
 * Holds one shared formatter for minute-precision date and time text; DateTimeFormatter is
 * immutable and thread-safe.
 */
public abstract class TeamChatWatermarkRules {
    public static final DateTimeFormatter TIME_FORMAT;

    static {
        DateTimeFormatter ofPattern = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
        TIME_FORMAT = ofPattern;
    }
}
