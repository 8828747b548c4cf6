package io.element.android.features.ftue.impl.teamchat;

import io.element.android.features.invite.impl.DeclineInvite$Exception;

/**
 * Password change failure for a too-short password, carrying the given message unchanged.
 */
public final class TeamChatPasswordChangeException$TooShort extends DeclineInvite$Exception {
    public TeamChatPasswordChangeException$TooShort(String str) {
        super(str);
    }
}
