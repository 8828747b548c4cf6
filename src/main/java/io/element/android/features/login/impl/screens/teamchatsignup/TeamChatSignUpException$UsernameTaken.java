/*
 * Signals that the requested username already exists, with the caller's message.
 */
package io.element.android.features.login.impl.screens.teamchatsignup;


public final class TeamChatSignUpException$UsernameTaken extends TeamChatSignUpException {
    public TeamChatSignUpException$UsernameTaken(final String message) {
        super(message);
    }
}
