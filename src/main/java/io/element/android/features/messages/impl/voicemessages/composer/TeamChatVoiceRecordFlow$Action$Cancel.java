package io.element.android.features.messages.impl.voicemessages.composer;

public final class TeamChatVoiceRecordFlow$Action$Cancel implements TeamChatVoiceRecordFlow$Action {
    /**
     * Stateless, so it is used as a singleton; equals also accepts other instances, so comparing
     * by value still works.
     */
    public static final TeamChatVoiceRecordFlow$Action$Cancel INSTANCE = new TeamChatVoiceRecordFlow$Action$Cancel();

    @Override
    public final String toString() {
        return "Cancel";
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TeamChatVoiceRecordFlow$Action$Cancel)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // A fixed hash is enough because every instance is equal to every other.
        return -542206938;
    }
}
