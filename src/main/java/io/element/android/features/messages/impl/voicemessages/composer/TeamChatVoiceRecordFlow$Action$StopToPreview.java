package io.element.android.features.messages.impl.voicemessages.composer;

public final class TeamChatVoiceRecordFlow$Action$StopToPreview implements TeamChatVoiceRecordFlow$Action {
    /**
     * Stateless singleton that stops recording into a preview instead of sending; all instances
     * are equal.
     */
    public static final TeamChatVoiceRecordFlow$Action$StopToPreview INSTANCE = new TeamChatVoiceRecordFlow$Action$StopToPreview();

    @Override
    public final String toString() {
        return "StopToPreview";
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TeamChatVoiceRecordFlow$Action$StopToPreview)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // A constant hash is consistent with equals for this stateless type.
        return -2142742593;
    }
}
