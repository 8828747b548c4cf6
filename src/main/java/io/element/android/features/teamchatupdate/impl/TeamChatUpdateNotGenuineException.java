/*
 * IllegalStateException subtype whose constructor only passes its message on to the parent class.
 */
package io.element.android.features.teamchatupdate.impl;

public final class TeamChatUpdateNotGenuineException extends IllegalStateException {
    public TeamChatUpdateNotGenuineException(String message) {
        super(message);
    }
}
