package io.element.android.features.rageshake.impl.teamchat;

/** Thrown when the report has nothing to send. */
public final class TeamChatReportEmptyException extends Exception {
    /**
     * Carries only a message describing why the report counts as empty.
     */
    public TeamChatReportEmptyException(String message) { super(message); }
}
