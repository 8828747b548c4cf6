/*
 * Signals a rejected username, with the message given by the caller.
 */
package io.element.android.features.login.impl.screens.teamchatsignup;


public final class TeamChatSignUpException$InvalidUsername extends TeamChatSignUpException {
    public TeamChatSignUpException$InvalidUsername(final String message) {
        super(message);
    }
}
