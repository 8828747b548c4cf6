/*
 * Dialog value that asks the user to confirm revoking one invite, which is identified by the code
 * string it carries.
 */
package io.element.android.features.preferences.impl.teamchat.invites;

public final class TeamChatInvitesDialog$ConfirmRevoke implements TeamChatInvitesDialog {
    public final String code;

    public TeamChatInvitesDialog$ConfirmRevoke(String code) {
        this.code = code;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TeamChatInvitesDialog$ConfirmRevoke)) return false;
        TeamChatInvitesDialog$ConfirmRevoke that = (TeamChatInvitesDialog$ConfirmRevoke) other;
        // Equality and hash depend only on code, so two dialogs for the same code are equal; a
        // null code makes equals and hashCode throw NullPointerException.
        return this.code.equals(that.code);
    }

    public int hashCode() {
        return this.code.hashCode();
    }

    public String toString() {
        return "ConfirmRevoke(code=" + this.code + ")";
    }
}
