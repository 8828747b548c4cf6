package io.element.android.features.messages.impl.voicemessages.composer;

public final class TeamChatVoiceRecordFlow$Action$Start implements TeamChatVoiceRecordFlow$Action {
    /**
     * Stateless singleton; equals accepts every instance of this class, so comparing by value
     * works.
     */
    public static final TeamChatVoiceRecordFlow$Action$Start INSTANCE = new TeamChatVoiceRecordFlow$Action$Start();

    @Override
    public final String toString() {
        return "Start";
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TeamChatVoiceRecordFlow$Action$Start)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // A constant hash matches equals, which treats every instance as equal.
        return -140707530;
    }
}
