package io.element.android.features.login.impl.screens.teamchatsignup;

import io.element.android.features.invite.impl.DeclineInvite$Exception;

/**
 * Always uses this fixed message; callers cannot supply their own text.
 */
public final class TeamChatSignUpException$InvalidCode extends DeclineInvite$Exception {
    public TeamChatSignUpException$InvalidCode() {
        super("Invalid or expired setup code");
    }
}
