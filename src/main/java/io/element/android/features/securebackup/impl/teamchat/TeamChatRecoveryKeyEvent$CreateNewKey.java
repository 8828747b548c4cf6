/*
 * A stateless event asking to start creating a new recovery key. Any instance equals any other, so
 * senders use INSTANCE.
 */
package io.element.android.features.securebackup.impl.teamchat;

public final class TeamChatRecoveryKeyEvent$CreateNewKey implements TeamChatRecoveryKeyEvent {
    public static final TeamChatRecoveryKeyEvent$CreateNewKey INSTANCE = new TeamChatRecoveryKeyEvent$CreateNewKey();

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TeamChatRecoveryKeyEvent$CreateNewKey)) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // The constant hash agrees with equals, which is true for every instance.
        return -578611684;
    }

    @Override // java.lang.Object
    public final String toString() {
        return "CreateNewKey";
    }
}
