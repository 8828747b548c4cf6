/*
 * Appearance event that carries the on or off choice for the compact chat list. Two events are
 * equal when their flags match.
 */
package io.element.android.features.preferences.impl.teamchat.appearance;

public final class TeamChatAppearanceEvent$SetCompactChatList implements TeamChatAppearanceEvent {
    public final boolean enabled;

    public TeamChatAppearanceEvent$SetCompactChatList(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final String toString() {
        return "SetCompactChatList(enabled=" + enabled + ")";
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof TeamChatAppearanceEvent$SetCompactChatList)) return false;
        TeamChatAppearanceEvent$SetCompactChatList that = (TeamChatAppearanceEvent$SetCompactChatList) obj;
        return this.enabled == that.enabled;
    }

    @Override
    public final int hashCode() {
        // Boolean.hashCode gives fixed values for true and false, so this stays consistent with
        // the == comparison in equals.
        return Boolean.hashCode(enabled);
    }
}
