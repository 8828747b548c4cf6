package io.element.android.libraries.teamchat;

/** Thrown when the user is not allowed to change disappearing messages. */
public final class TeamChatDisappearingMessages$NotAllowedException extends Exception {

    /**
     * The message is passed straight to Exception and adds no fields.
     */
    public TeamChatDisappearingMessages$NotAllowedException(String message) {
        super(message);
    }
}
