package io.element.android.libraries.teamchat;

/**
 * The current password supplied for the change was wrong.
 */
public final class TeamChatPasswordChange$WrongCurrentPasswordException extends Exception {
    /**
     * Checked, so callers must handle a rejected current password explicitly.
     */
    public TeamChatPasswordChange$WrongCurrentPasswordException(String message) { super(message); }
}
