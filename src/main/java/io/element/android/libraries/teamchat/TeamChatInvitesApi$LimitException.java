/*
 * Signals a reached invite limit with a fixed message; perDay is the only data that varies.
 */
package io.element.android.libraries.teamchat;

public final class TeamChatInvitesApi$LimitException extends Exception {

    public final boolean perDay;

    public TeamChatInvitesApi$LimitException(boolean perDay) {
        super("Invite limit reached");
        this.perDay = perDay;
    }
}
