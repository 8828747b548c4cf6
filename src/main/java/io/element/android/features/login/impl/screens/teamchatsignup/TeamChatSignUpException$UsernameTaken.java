package io.element.android.features.login.impl.screens.teamchatsignup;

import io.element.android.features.invite.impl.DeclineInvite$Exception;

/**
 * The message is supplied by the caller; the username itself is not stored.
 */
public final class TeamChatSignUpException$UsernameTaken extends DeclineInvite$Exception {
    public TeamChatSignUpException$UsernameTaken(final String message) {
        super(message);
    }
}
