/*
 * An event that carries a single include flag. Two events are equal exactly when their flags
 * match. The hash comes from that same flag, so equal events always hash alike.
 */
package io.element.android.features.preferences.impl.teamchat.admin.compromised;

public final class TeamChatCompromisedEvent$SetIncludeGroups implements TeamChatCompromisedEvent {
    public final boolean include;

    public TeamChatCompromisedEvent$SetIncludeGroups(boolean include) {
        this.include = include;
    }

    @Override
    public final String toString() {
        return "SetIncludeGroups(include=" + this.include + ")";
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TeamChatCompromisedEvent$SetIncludeGroups)) {
            return false;
        }
        return this.include == ((TeamChatCompromisedEvent$SetIncludeGroups) obj).include;
    }

    @Override
    public final int hashCode() {
        // Boolean.hashCode yields 1231 for true and 1237 for false, so the two possible events get
        // distinct hashes.
        return Boolean.hashCode(this.include);
    }
}
