/*
 * Appearance event that carries the accent the user picked. It compares by that accent and prints
 * as SetAccent(accent=…).
 */
package io.element.android.features.preferences.impl.teamchat.appearance;

import io.element.android.libraries.preferences.api.store.TeamChatAccent;

public final class TeamChatAppearanceEvent$SetAccent implements TeamChatAppearanceEvent {
    public final TeamChatAccent accent;

    public TeamChatAppearanceEvent$SetAccent(TeamChatAccent accent) {
        this.accent = accent;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof TeamChatAppearanceEvent$SetAccent)) return false;
        TeamChatAppearanceEvent$SetAccent that = (TeamChatAppearanceEvent$SetAccent) obj;
        // Accents are compared by reference with ==, not with equals, so two events match only
        // when they hold the identical accent object.
        return this.accent == that.accent;
    }

    @Override
    public final int hashCode() {
        // The accent must not be null, because its hashCode is called here.
        return accent.hashCode();
    }

    @Override
    public final String toString() {
        return "SetAccent(accent=" + accent + ")";
    }
}
