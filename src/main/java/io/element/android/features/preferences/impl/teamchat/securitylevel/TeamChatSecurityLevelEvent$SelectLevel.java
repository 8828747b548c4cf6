/*
 * Event asking to switch to a given security level, with one field holding the chosen
 * TeamChatSecurityLevel.Level.
 */
package io.element.android.features.preferences.impl.teamchat.securitylevel;

import io.element.android.libraries.teamchat.TeamChatSecurityLevel;

public final class TeamChatSecurityLevelEvent$SelectLevel implements TeamChatSecurityLevelEvent {
    public final TeamChatSecurityLevel.Level level;

    public TeamChatSecurityLevelEvent$SelectLevel(TeamChatSecurityLevel.Level level) {
        // Rejects a null level with a NullPointerException, so equals and hashCode can use level
        // without a check.
        level.getClass();
        this.level = level;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            // Compares level with ==, so equality needs the same Level instance.
            return (obj instanceof TeamChatSecurityLevelEvent$SelectLevel) && this.level == ((TeamChatSecurityLevelEvent$SelectLevel) obj).level;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.level.hashCode();
    }

    @Override
    public final String toString() {
        return "SelectLevel(level=" + this.level + ")";
    }
}
