package io.element.android.features.messages.impl.voicemessages.composer;

public final class TeamChatVoiceRecordFlow$Action$Pause implements TeamChatVoiceRecordFlow$Action {
    /**
     * Stateless singleton; any two instances compare equal, so == and equals always agree.
     */
    public static final TeamChatVoiceRecordFlow$Action$Pause INSTANCE = new TeamChatVoiceRecordFlow$Action$Pause();

    @Override
    public final String toString() {
        return "Pause";
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TeamChatVoiceRecordFlow$Action$Pause)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // A constant hash matches equals, which treats all instances alike.
        return -144024886;
    }
}
