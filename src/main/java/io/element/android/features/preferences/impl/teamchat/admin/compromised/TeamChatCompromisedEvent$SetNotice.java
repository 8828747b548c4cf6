/*
 * An event that carries the notice text. Equality, hash and toString all come from that string, so
 * two events with the same text are interchangeable.
 */
package io.element.android.features.preferences.impl.teamchat.admin.compromised;

public final class TeamChatCompromisedEvent$SetNotice implements TeamChatCompromisedEvent {
    public final String text;

    public TeamChatCompromisedEvent$SetNotice(String text) {
        this.text = text;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TeamChatCompromisedEvent$SetNotice)) {
            return false;
        }
        // The text must be non-null. A null text would throw NullPointerException here and in
        // hashCode, but not in toString.
        return this.text.equals(((TeamChatCompromisedEvent$SetNotice) obj).text);
    }

    @Override
    public final String toString() {
        return "SetNotice(text=" + this.text + ")";
    }

    @Override
    public final int hashCode() {
        return this.text.hashCode();
    }
}
