package io.element.android.features.rageshake.impl.teamchat;

/** Thrown when no user is signed in to send the report. */
public final class TeamChatProblemReportSender$NotSignedInException extends Exception {
    /**
     * Carries only a message and no cause.
     */
    public TeamChatProblemReportSender$NotSignedInException(String message) { super(message); }
}
