package io.element.android.features.ftue.impl.teamchat;

import io.element.android.features.invite.impl.DeclineInvite$Exception;

/**
 * Wrong current password failure. It always carries the same fixed message.
 */
public final class TeamChatPasswordChangeException$WrongCurrentPassword extends DeclineInvite$Exception {
    public TeamChatPasswordChangeException$WrongCurrentPassword() {
        super("Wrong current password");
    }
}
