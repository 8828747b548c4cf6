/*
 * Pairs an inviter name, which may be null, with a list of codes as a value object whose equality,
 * hash and text cover both fields.
 */
package io.element.android.libraries.teamchat;

import java.util.ArrayList;

/** One inviter's codes. */
public final class TeamChatInviterCodes {

    public final ArrayList codes;
    public final String inviter;

    public TeamChatInviterCodes(String inviter, ArrayList codes) {
        this.inviter = inviter;
        this.codes = codes;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof TeamChatInviterCodes)) {
                return false;
            }
            TeamChatInviterCodes teamChatInviterCodes = (TeamChatInviterCodes) obj;
            String str = this.inviter;
            // A null inviter matches only a null inviter; codes are compared as ordered lists, so
            // the same codes in a different order make the objects unequal. A null codes list on
            // this object throws here.
            if (!(str == null ? teamChatInviterCodes.inviter == null : teamChatInviterCodes.inviter != null && str.equals(teamChatInviterCodes.inviter)) || !this.codes.equals(teamChatInviterCodes.codes)) {
                return false;
            }
        }
        return true;
    }

    public final int hashCode() {
        String str = this.inviter;
        // A null inviter contributes 0 before the multiply by 31.
        return this.codes.hashCode() + ((str == null ? 0 : str.hashCode()) * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("TeamChatInviterCodes(inviter=");
        String str = this.inviter;
        if (str == null) {
            str = "null";
        }
        sb.append(str);
        sb.append(", codes=");
        sb.append(this.codes);
        sb.append(")");
        return sb.toString();
    }
}
