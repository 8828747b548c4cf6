package io.element.android.features.ftue.impl.teamchat;

/**
 * Base of the failures of a password change.
 */
public abstract class TeamChatPasswordChangeException extends Exception {
    public TeamChatPasswordChangeException(final String message) {
        super(message);
    }
}
