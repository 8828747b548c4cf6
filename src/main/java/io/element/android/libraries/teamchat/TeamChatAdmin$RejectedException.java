package io.element.android.libraries.teamchat;

/**
 * The server answered, and refused.
 */
public final class TeamChatAdmin$RejectedException extends Exception {
    /** The error code the server responded with. */
    public final String errcode;

    /**
     * The code is kept apart from the message, so callers can tell one refusal from another.
     */
    public TeamChatAdmin$RejectedException(String errcode, String message) {
        super(message);
        this.errcode = errcode;
    }
}
