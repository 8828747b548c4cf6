package io.element.android.features.preferences.impl.teamchat.invites;

/**
 * Dialog value that reports a failure, with a Reason that tells which kind of failure it was.
 */
public final class TeamChatInvitesDialog$Failed implements TeamChatInvitesDialog {
    public final TeamChatInvitesDialog$Failed$Reason reason;

    public TeamChatInvitesDialog$Failed(TeamChatInvitesDialog$Failed$Reason reason) {
        this.reason = reason;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TeamChatInvitesDialog$Failed)) return false;
        TeamChatInvitesDialog$Failed that = (TeamChatInvitesDialog$Failed) other;
        // Enum constants are unique, so == is enough to compare reasons.
        return this.reason == that.reason;
    }

    public int hashCode() {
        // Delegates to the constant's own hash, so reason must be non-null when this is called.
        return this.reason.hashCode();
    }

    public String toString() {
        return "Failed(reason=" + this.reason + ")";
    }
}
