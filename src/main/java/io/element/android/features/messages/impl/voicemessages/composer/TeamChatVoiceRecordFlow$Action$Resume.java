package io.element.android.features.messages.impl.voicemessages.composer;

public final class TeamChatVoiceRecordFlow$Action$Resume implements TeamChatVoiceRecordFlow$Action {
    /**
     * Stateless singleton; equals treats any instance of this class as equal.
     */
    public static final TeamChatVoiceRecordFlow$Action$Resume INSTANCE = new TeamChatVoiceRecordFlow$Action$Resume();

    @Override
    public final String toString() {
        return "Resume";
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TeamChatVoiceRecordFlow$Action$Resume)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // A constant hash is consistent with equals, since every instance is equal.
        return -108909095;
    }
}
