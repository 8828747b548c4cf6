/*
 * Signals a password shorter than allowed, with the caller's message.
 */
package io.element.android.features.login.impl.screens.teamchatsignup;


public final class TeamChatSignUpException$PasswordTooShort extends TeamChatSignUpException {
    public TeamChatSignUpException$PasswordTooShort(final String message) {
        super(message);
    }
}
