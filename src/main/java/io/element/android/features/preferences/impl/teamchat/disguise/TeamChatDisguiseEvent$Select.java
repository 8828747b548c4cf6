/*
 * Disguise event that carries one disguise kind. Two Select events are equal exactly when they
 * hold the same kind constant, and hashCode follows that kind.
 */
package io.element.android.features.preferences.impl.teamchat.disguise;

import io.element.android.libraries.teamchat.TeamChatDisguise;

public final class TeamChatDisguiseEvent$Select implements TeamChatDisguiseEvent {
    public final TeamChatDisguise.Kind kind;

    public TeamChatDisguiseEvent$Select(TeamChatDisguise.Kind kind) {
        this.kind = kind;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof TeamChatDisguiseEvent$Select) {
                TeamChatDisguiseEvent$Select select = (TeamChatDisguiseEvent$Select) obj;
                // Identity comparison is correct for enum constants, and a null kind equals only
                // another null kind.
                if (this.kind == select.kind) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Depends only on kind, matching equals, so equal events hash alike.
        return this.kind.hashCode();
    }

    @Override
    public final String toString() {
        return "Select(kind=" + this.kind + ")";
    }
}
