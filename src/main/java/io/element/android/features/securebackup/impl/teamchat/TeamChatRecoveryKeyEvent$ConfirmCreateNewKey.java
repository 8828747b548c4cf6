/*
 * A stateless event sent through the state's eventSink when the user confirms creating a new key.
 * Any two instances compare equal, so INSTANCE is the only one needed.
 */
package io.element.android.features.securebackup.impl.teamchat;

public final class TeamChatRecoveryKeyEvent$ConfirmCreateNewKey implements TeamChatRecoveryKeyEvent {
    public static final TeamChatRecoveryKeyEvent$ConfirmCreateNewKey INSTANCE = new TeamChatRecoveryKeyEvent$ConfirmCreateNewKey();

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TeamChatRecoveryKeyEvent$ConfirmCreateNewKey)) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // A fixed hash keeps hashCode consistent with equals, because every instance of this class
        // is equal.
        return -1878173926;
    }

    @Override // java.lang.Object
    public final String toString() {
        return "ConfirmCreateNewKey";
    }
}
