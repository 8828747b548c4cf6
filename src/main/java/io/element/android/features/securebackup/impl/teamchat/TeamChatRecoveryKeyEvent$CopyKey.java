/*
 * A stateless event asking for the recovery key to be copied. Equality holds for any instance of
 * the class, so the shared INSTANCE is used.
 */
package io.element.android.features.securebackup.impl.teamchat;

public final class TeamChatRecoveryKeyEvent$CopyKey implements TeamChatRecoveryKeyEvent {
    public static final TeamChatRecoveryKeyEvent$CopyKey INSTANCE = new TeamChatRecoveryKeyEvent$CopyKey();

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TeamChatRecoveryKeyEvent$CopyKey)) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // The constant hash matches the rule that every instance is equal.
        return -159641431;
    }

    @Override // java.lang.Object
    public final String toString() {
        return "CopyKey";
    }
}
