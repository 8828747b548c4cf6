/*
 * A stateless event asking to close the open dialog. All instances are equal, so senders reuse
 * INSTANCE.
 */
package io.element.android.features.securebackup.impl.teamchat;

public final class TeamChatRecoveryKeyEvent$DismissDialog implements TeamChatRecoveryKeyEvent {
    public static final TeamChatRecoveryKeyEvent$DismissDialog INSTANCE = new TeamChatRecoveryKeyEvent$DismissDialog();

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TeamChatRecoveryKeyEvent$DismissDialog)) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // The constant hash agrees with equals, which treats every instance as the same.
        return -810411215;
    }

    @Override // java.lang.Object
    public final String toString() {
        return "DismissDialog";
    }
}
