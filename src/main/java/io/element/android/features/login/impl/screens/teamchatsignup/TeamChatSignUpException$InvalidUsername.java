package io.element.android.features.login.impl.screens.teamchatsignup;

import io.element.android.features.invite.impl.DeclineInvite$Exception;

/**
 * The message is supplied by the caller and passed on unchanged.
 */
public final class TeamChatSignUpException$InvalidUsername extends DeclineInvite$Exception {
    public TeamChatSignUpException$InvalidUsername(final String message) {
        super(message);
    }
}
