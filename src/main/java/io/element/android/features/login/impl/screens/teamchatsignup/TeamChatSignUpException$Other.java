package io.element.android.features.login.impl.screens.teamchatsignup;

import io.element.android.features.invite.impl.DeclineInvite$Exception;

/**
 * Catch-all exception whose message comes from the caller as given.
 */
public final class TeamChatSignUpException$Other extends DeclineInvite$Exception {
    public TeamChatSignUpException$Other(final String message) {
        super(message);
    }
}
