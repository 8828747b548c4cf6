package io.element.android.libraries.teamchat;

import androidx.camera.core.processing.TargetUtils;

import java.util.List;

public final class TeamChatDisappearingMessages$Companion {
    /**
     * Single shared instance; the class has no state of its own.
     */
    public static final TeamChatDisappearingMessages$Companion $$INSTANCE = new TeamChatDisappearingMessages$Companion();

    /** Selectable lifetimes in milliseconds: 1, 2, 7, 30, 90 and 365 days. */
    public static final List OPTIONS = TargetUtils.listOf(new Long[]{Long.valueOf(86400000), Long.valueOf(172800000), Long.valueOf(604800000), Long.valueOf(2592000000L), Long.valueOf(7776000000L), Long.valueOf(31536000000L)});

    /**
     * True when a message created at {@code createdAt} has expired. Two independent ways to be
     * gone: the message carries a maxAge and that window has elapsed ({@code now - createdAt >=
     * maxAgeMs}), or the room's minimum creation time has moved past it ({@code createdAt <
     * minCreatedAtMs}). Either alone expires the message; neither present means nothing to do. A
     * non-positive {@code createdAt} (timestamp unknown) is never expired.
     */
    public static boolean isExpired(long createdAt, Long maxAgeMs, long now, Long minCreatedAtMs) {
        // A createdAt of zero or below short-circuits to false before either window is checked.
        // Example: createdAt 1000, maxAgeMs 500, now 1500 gives 500 >= 500, so the message is
        // expired exactly at the boundary.
        return createdAt > 0
                && (maxAgeMs != null && now - createdAt >= maxAgeMs
                        || minCreatedAtMs != null && createdAt < minCreatedAtMs);
    }
}
