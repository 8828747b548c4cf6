/*
 * Field-free approval error exposed as one shared INSTANCE. Equality tests only the class and the
 * hash is fixed, so a newly built object still equals INSTANCE and lands in the same hash bucket.
 */
package io.element.android.features.ftue.impl.teamchat.approval;

public final class TeamChatNewPhoneApprovalError$WrongRecoveryKey implements TeamChatNewPhoneApprovalError {
    public static final TeamChatNewPhoneApprovalError$WrongRecoveryKey INSTANCE = new TeamChatNewPhoneApprovalError$WrongRecoveryKey();

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TeamChatNewPhoneApprovalError$WrongRecoveryKey)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return -1354104303;
    }

    public final String toString() {
        return "WrongRecoveryKey";
    }
}
