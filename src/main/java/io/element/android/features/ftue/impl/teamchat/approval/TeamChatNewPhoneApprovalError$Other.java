/*
 * Error value with no data, shared as INSTANCE. Equals is by class only and hashCode is a
 * constant, so all objects of this class compare and hash alike, whether or not they are INSTANCE.
 */
package io.element.android.features.ftue.impl.teamchat.approval;

public final class TeamChatNewPhoneApprovalError$Other implements TeamChatNewPhoneApprovalError {
    public static final TeamChatNewPhoneApprovalError$Other INSTANCE = new TeamChatNewPhoneApprovalError$Other();

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TeamChatNewPhoneApprovalError$Other)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return 1077672988;
    }

    public final String toString() {
        return "Other";
    }
}
