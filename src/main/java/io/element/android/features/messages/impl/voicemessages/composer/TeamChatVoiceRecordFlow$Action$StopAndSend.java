package io.element.android.features.messages.impl.voicemessages.composer;

public final class TeamChatVoiceRecordFlow$Action$StopAndSend implements TeamChatVoiceRecordFlow$Action {
    /**
     * Stateless singleton that stops recording and sends it; equals treats all instances as equal.
     */
    public static final TeamChatVoiceRecordFlow$Action$StopAndSend INSTANCE = new TeamChatVoiceRecordFlow$Action$StopAndSend();

    @Override
    public final String toString() {
        return "StopAndSend";
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TeamChatVoiceRecordFlow$Action$StopAndSend)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // A constant hash keeps this consistent with equals, which holds for every instance.
        return 1850354033;
    }
}
