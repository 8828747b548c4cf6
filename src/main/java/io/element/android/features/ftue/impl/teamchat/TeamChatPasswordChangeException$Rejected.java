package io.element.android.features.ftue.impl.teamchat;

import io.element.android.features.invite.impl.DeclineInvite$Exception;

/**
 * Password change failure that passes the given message straight to the base exception.
 */
public final class TeamChatPasswordChangeException$Rejected extends DeclineInvite$Exception {
    public TeamChatPasswordChangeException$Rejected(String str) {
        super(str);
    }
}
