/*
 * Event carrying the wanted privacy blur setting in enabled; the section's callback with any class
 * id other than 0 creates it and passes it to the state's event sink. Two events with the same
 * flag are equal.
 */
package io.element.android.features.preferences.impl.teamchat.securitylevel;

public final class TeamChatScreenGuardsEvent$SetPrivacyBlur implements TeamChatScreenGuardsEvent {
    public final boolean enabled;

    public TeamChatScreenGuardsEvent$SetPrivacyBlur(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final String toString() {
        return "SetPrivacyBlur(enabled=" + this.enabled + ")";
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof TeamChatScreenGuardsEvent$SetPrivacyBlur) && this.enabled == ((TeamChatScreenGuardsEvent$SetPrivacyBlur) obj).enabled;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.enabled);
    }
}
