package io.element.android.features.messages.impl.voicemessages.composer;

public final class TeamChatVoiceRecordFlow$Action$None implements TeamChatVoiceRecordFlow$Action {
    /**
     * Stateless singleton meaning there is nothing to do; equals accepts any instance of this
     * class.
     */
    public static final TeamChatVoiceRecordFlow$Action$None INSTANCE = new TeamChatVoiceRecordFlow$Action$None();

    @Override
    public final String toString() {
        return "None";
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TeamChatVoiceRecordFlow$Action$None)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // A constant hash suits a type whose instances are all equal.
        return -1805807644;
    }
}
