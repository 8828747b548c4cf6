/*
 * Appearance event that carries the chosen ThemeOption. It compares by that option and prints as
 * SetTheme(theme=…).
 */
package io.element.android.features.preferences.impl.teamchat.appearance;

import io.element.android.features.preferences.impl.root.ThemeOption;

public final class TeamChatAppearanceEvent$SetTheme implements TeamChatAppearanceEvent {
    public final ThemeOption theme;

    public TeamChatAppearanceEvent$SetTheme(ThemeOption theme) {
        this.theme = theme;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof TeamChatAppearanceEvent$SetTheme)) return false;
        TeamChatAppearanceEvent$SetTheme that = (TeamChatAppearanceEvent$SetTheme) obj;
        // Themes are compared by reference with ==, so only the identical ThemeOption object makes
        // two events equal.
        return this.theme == that.theme;
    }

    @Override
    public final int hashCode() {
        // The theme must not be null, because hashCode calls a method on it.
        return theme.hashCode();
    }

    @Override
    public final String toString() {
        return "SetTheme(theme=" + theme + ")";
    }
}
