/*
 * A stateless event telling the state that the reset identity screen has been opened. Equality
 * holds between any instances, so INSTANCE is shared.
 */
package io.element.android.features.securebackup.impl.teamchat;

public final class TeamChatRecoveryKeyEvent$ResetIdentityOpened implements TeamChatRecoveryKeyEvent {
    public static final TeamChatRecoveryKeyEvent$ResetIdentityOpened INSTANCE = new TeamChatRecoveryKeyEvent$ResetIdentityOpened();

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TeamChatRecoveryKeyEvent$ResetIdentityOpened)) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // The constant hash keeps hashCode in line with equals for every instance.
        return -1222781579;
    }

    @Override // java.lang.Object
    public final String toString() {
        return "ResetIdentityOpened";
    }
}
