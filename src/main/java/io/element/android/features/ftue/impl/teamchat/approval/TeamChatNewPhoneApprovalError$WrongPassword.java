/*
 * Approval error with no fields, used through the shared INSTANCE. Because equals checks only the
 * class and hashCode never varies, any two objects of this class are interchangeable as map or set
 * keys.
 */
package io.element.android.features.ftue.impl.teamchat.approval;

public final class TeamChatNewPhoneApprovalError$WrongPassword implements TeamChatNewPhoneApprovalError {
    public static final TeamChatNewPhoneApprovalError$WrongPassword INSTANCE = new TeamChatNewPhoneApprovalError$WrongPassword();

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TeamChatNewPhoneApprovalError$WrongPassword)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return 1694122100;
    }

    public final String toString() {
        return "WrongPassword";
    }
}
