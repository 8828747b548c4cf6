package io.element.android.libraries.teamchat;

/** Proposed new password is too short. */
public final class TeamChatPasswordChange$TooShortException extends Exception {
    /**
     * Carries only a message; the minimum length is decided by the caller.
     */
    public TeamChatPasswordChange$TooShortException(String message) { super(message); }
}
