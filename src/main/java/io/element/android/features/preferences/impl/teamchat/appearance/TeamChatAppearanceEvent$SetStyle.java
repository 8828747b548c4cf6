/*
 * Appearance event that carries the chosen TeamChatStyle. It compares by that style and prints as
 * SetStyle(style=…).
 */
package io.element.android.features.preferences.impl.teamchat.appearance;

import io.element.android.libraries.preferences.api.store.TeamChatStyle;

public final class TeamChatAppearanceEvent$SetStyle implements TeamChatAppearanceEvent {
    public final TeamChatStyle style;

    public TeamChatAppearanceEvent$SetStyle(TeamChatStyle style) {
        this.style = style;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof TeamChatAppearanceEvent$SetStyle)) return false;
        TeamChatAppearanceEvent$SetStyle that = (TeamChatAppearanceEvent$SetStyle) obj;
        // Styles are compared by reference with ==, so only the identical style object makes two
        // events equal.
        return this.style == that.style;
    }

    @Override
    public final int hashCode() {
        // The style must not be null, because hashCode calls a method on it.
        return style.hashCode();
    }

    @Override
    public final String toString() {
        return "SetStyle(style=" + style + ")";
    }
}
