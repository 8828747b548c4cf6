/*
 * Signals any other sign-up failure, with the caller's message.
 */
package io.element.android.features.login.impl.screens.teamchatsignup;


public final class TeamChatSignUpException$Other extends TeamChatSignUpException {
    public TeamChatSignUpException$Other(final String message) {
        super(message);
    }
}
