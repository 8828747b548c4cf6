/*
 * Event carrying an on or off flag. Because the flag has only two values, there are at most two
 * distinct events of this type.
 */
package io.element.android.features.preferences.impl.teamchat.tor;

public final class TeamChatTorEvent$SetEnabled implements TeamChatTorEvent {
    public final boolean enabled;

    public TeamChatTorEvent$SetEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof TeamChatTorEvent$SetEnabled) && this.enabled == ((TeamChatTorEvent$SetEnabled) obj).enabled;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false, so the two possible values hash
        // differently.
        return Boolean.hashCode(this.enabled);
    }

    @Override
    public final String toString() {
        return "SetEnabled(enabled=" + this.enabled + ")";
    }
}
