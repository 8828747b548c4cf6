/*
 * A final TeamChatPasswordChangeException subtype whose constructor passes the caller's message to
 * the superclass.
 */
package io.element.android.features.ftue.impl.teamchat;


public final class TeamChatPasswordChangeException$Rejected extends TeamChatPasswordChangeException {
    public TeamChatPasswordChangeException$Rejected(String str) {
        super(str);
    }
}
