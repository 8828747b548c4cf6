package io.element.android.features.login.impl.screens.teamchatsignup;

/**
 * Base of the sign-up failures that the registration throws and the presenter sorts by type.
 */
public abstract class TeamChatSignUpException extends Exception {
    public TeamChatSignUpException(final String message) {
        super(message);
    }
}
