/*
 * A stateless event asking for the recovery key to be shown. Any two instances compare equal, and
 * INSTANCE is the shared one.
 */
package io.element.android.features.securebackup.impl.teamchat;

public final class TeamChatRecoveryKeyEvent$RevealKey implements TeamChatRecoveryKeyEvent {
    public static final TeamChatRecoveryKeyEvent$RevealKey INSTANCE = new TeamChatRecoveryKeyEvent$RevealKey();

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TeamChatRecoveryKeyEvent$RevealKey)) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // The constant hash matches the equality rule, which holds for every instance.
        return 91116945;
    }

    @Override // java.lang.Object
    public final String toString() {
        return "RevealKey";
    }
}
