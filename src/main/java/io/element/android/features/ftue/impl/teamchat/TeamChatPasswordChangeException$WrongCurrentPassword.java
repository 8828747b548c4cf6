/*
 * A final TeamChatPasswordChangeException subtype with no arguments that always uses the fixed
 * message "Wrong current password".
 */
package io.element.android.features.ftue.impl.teamchat;


public final class TeamChatPasswordChangeException$WrongCurrentPassword extends TeamChatPasswordChangeException {
    public TeamChatPasswordChangeException$WrongCurrentPassword() {
        super("Wrong current password");
    }
}
