package io.element.android.features.messages.impl.voicemessages.composer;

public final class TeamChatVoiceRecordFlow$Action$RequestPermission implements TeamChatVoiceRecordFlow$Action {
    /**
     * Carries whether recording should start once permission is granted, so this is the only
     * action that holds a value.
     */
    public final boolean startWhenGranted;

    public TeamChatVoiceRecordFlow$Action$RequestPermission(boolean startWhenGranted) {
        this.startWhenGranted = startWhenGranted;
    }

    @Override
    public final String toString() {
        return "RequestPermission(startWhenGranted=" + this.startWhenGranted + ")";
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TeamChatVoiceRecordFlow$Action$RequestPermission)) {
            return false;
        }
        // Two requests are equal only when their flags match.
        return this.startWhenGranted == ((TeamChatVoiceRecordFlow$Action$RequestPermission) other).startWhenGranted;
    }

    public final int hashCode() {
        return Boolean.hashCode(this.startWhenGranted);
    }
}
