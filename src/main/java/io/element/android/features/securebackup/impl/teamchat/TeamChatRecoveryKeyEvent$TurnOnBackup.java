/*
 * A stateless event asking to turn backup on. Equality holds for any instance, so the single
 * INSTANCE is shared by senders.
 */
package io.element.android.features.securebackup.impl.teamchat;

public final class TeamChatRecoveryKeyEvent$TurnOnBackup implements TeamChatRecoveryKeyEvent {
    public static final TeamChatRecoveryKeyEvent$TurnOnBackup INSTANCE = new TeamChatRecoveryKeyEvent$TurnOnBackup();

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TeamChatRecoveryKeyEvent$TurnOnBackup)) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // The constant hash keeps hashCode consistent with equals across every instance.
        return -771554945;
    }

    @Override // java.lang.Object
    public final String toString() {
        return "TurnOnBackup";
    }
}
