package io.element.android.libraries.teamchat;

/** Thrown when the signed-in user is not in the room. */
public final class TeamChatDisappearingMessages$NotInRoomException extends Exception {

    /**
     * The message is passed straight to Exception and adds no fields.
     */
    public TeamChatDisappearingMessages$NotInRoomException(String message) {
        super(message);
    }
}
