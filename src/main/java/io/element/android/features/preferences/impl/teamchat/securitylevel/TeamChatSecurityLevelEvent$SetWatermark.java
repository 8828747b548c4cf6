/*
 * Event asking to turn the watermark on or off; the flag in enabled is the whole basis of
 * equality, and hashCode is Boolean.hashCode of it, so every true event shares one hash and every
 * false event another.
 */
package io.element.android.features.preferences.impl.teamchat.securitylevel;

public final class TeamChatSecurityLevelEvent$SetWatermark implements TeamChatSecurityLevelEvent {
    public final boolean enabled;

    public TeamChatSecurityLevelEvent$SetWatermark(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final String toString() {
        return "SetWatermark(enabled=" + this.enabled + ")";
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof TeamChatSecurityLevelEvent$SetWatermark) && this.enabled == ((TeamChatSecurityLevelEvent$SetWatermark) obj).enabled;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.enabled);
    }
}
