package io.element.android.features.messages.impl.voicemessages.composer;

public final class TeamChatVoiceRecordFlow$Step {
    public final TeamChatVoiceRecordFlow$Mode mode;
    public final TeamChatVoiceRecordFlow$Action action;

    public TeamChatVoiceRecordFlow$Step(TeamChatVoiceRecordFlow$Mode mode, TeamChatVoiceRecordFlow$Action action) {
        // Throws NullPointerException at construction on a null mode; action is not checked.
        mode.getClass();
        this.mode = mode;
        this.action = action;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TeamChatVoiceRecordFlow$Step)) {
            return false;
        }
        TeamChatVoiceRecordFlow$Step step = (TeamChatVoiceRecordFlow$Step) other;
        if (this.mode != step.mode) {
            return false;
        }
        // A null action here throws NullPointerException, and hashCode does the same, because
        // action is never null-checked.
        return this.action.equals(step.action);
    }

    public final int hashCode() {
        // Mode is weighted by 31 before action is added, so swapping field roles gives different
        // hashes.
        return this.action.hashCode() + (this.mode.hashCode() * 31);
    }

    public final String toString() {
        return "Step(mode=" + this.mode + ", action=" + this.action + ")";
    }
}
