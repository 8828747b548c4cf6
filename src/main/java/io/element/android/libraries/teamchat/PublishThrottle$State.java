package io.element.android.libraries.teamchat;

/**
 * Keeps track of the latest request and its ticket, of what was last sent and when, and of the
 * window during which sending is blocked.
 */
public final class PublishThrottle$State {
    /**
     * Zero means no request has been made yet.
     */
    public long latestTicket = 0L;
    public String latestBody = null;
    public String sentBody = null;
    public long sentAt = -4611686018427387904L;
    /**
     * Sending is blocked only while the current time is before this value.
     */
    public long blockedUntil = -4611686018427387904L;
}
