/*
 * Holds four counts from an emergency action as an immutable value whose equality, hash and text
 * cover all four fields.
 */
package io.element.android.libraries.teamchat;


public final class TeamChatEmergencyResult {

    public final int devicesDeleted;
    public final int failed;
    public final int locked;
    public final int signedOut;

    /**
     * Parameter order (signedOut, devicesDeleted, locked, failed) is the order hashCode folds and
     * toString prints, and it differs from the field declaration order.
     */
    public TeamChatEmergencyResult(int signedOut, int devicesDeleted, int locked, int failed) {
        this.signedOut = signedOut;
        this.devicesDeleted = devicesDeleted;
        this.locked = locked;
        this.failed = failed;
    }

    public final int hashCode() {
        // Integer.hashCode of an int is the int itself, so this is the usual 31-multiplier fold:
        // for (1, 2, 3, 4) it gives ((1*31+2)*31+3)*31+4 = 31810.
        return Integer.hashCode(this.failed) + (((Integer.hashCode(this.signedOut) * 31 + this.devicesDeleted) * 31 + this.locked) * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("TeamChatEmergencyResult(signedOut=");
        sb.append(this.signedOut);
        sb.append(", devicesDeleted=");
        sb.append(this.devicesDeleted);
        sb.append(", locked=");
        sb.append(this.locked);
        sb.append(", failed=");
        sb.append(this.failed);
        sb.append(")");
        return sb.toString();
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TeamChatEmergencyResult)) {
            return false;
        }
        TeamChatEmergencyResult teamChatEmergencyResult = (TeamChatEmergencyResult) other;
        if (this.signedOut == teamChatEmergencyResult.signedOut && this.devicesDeleted == teamChatEmergencyResult.devicesDeleted && this.locked == teamChatEmergencyResult.locked && this.failed == teamChatEmergencyResult.failed) {
            return true;
        }
        return false;
    }
}
