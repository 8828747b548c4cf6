package io.element.android.features.rageshake.impl.teamchat;

/** Thrown when sending the report was rate limited. */
public final class TeamChatProblemReportSender$RateLimitedException extends Exception {
    /**
     * Carries only a message; the caller decides whether to retry.
     */
    public TeamChatProblemReportSender$RateLimitedException(String message) { super(message); }
}
