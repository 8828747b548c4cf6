package io.element.android.features.login.impl.screens.teamchatsignup;

import io.element.android.features.invite.impl.DeclineInvite$Exception;

/**
 * Carries the caller's message unchanged; no length value is stored here.
 */
public final class TeamChatSignUpException$PasswordTooShort extends DeclineInvite$Exception {
    public TeamChatSignUpException$PasswordTooShort(final String message) {
        super(message);
    }
}
