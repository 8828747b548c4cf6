package io.element.android.libraries.teamchat;

/** The server throttled the call. */
public final class TeamChatAdmin$RateLimitedException extends Exception {
    /**
     * Thrown when the server answers that too many requests were made.
     */
    public TeamChatAdmin$RateLimitedException() {
        super("Too many requests");
    }
}
