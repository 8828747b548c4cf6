/*
 * Appearance event that carries the chosen TeamChatWallpaper. It compares by that wallpaper and
 * prints as SetWallpaper(wallpaper=…).
 */
package io.element.android.features.preferences.impl.teamchat.appearance;

import io.element.android.libraries.preferences.api.store.TeamChatWallpaper;

public final class TeamChatAppearanceEvent$SetWallpaper implements TeamChatAppearanceEvent {
    public final TeamChatWallpaper wallpaper;

    public TeamChatAppearanceEvent$SetWallpaper(TeamChatWallpaper wallpaper) {
        this.wallpaper = wallpaper;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof TeamChatAppearanceEvent$SetWallpaper)) return false;
        TeamChatAppearanceEvent$SetWallpaper that = (TeamChatAppearanceEvent$SetWallpaper) obj;
        // Wallpapers are compared by reference with ==, so only the identical wallpaper object
        // makes two events equal.
        return this.wallpaper == that.wallpaper;
    }

    @Override
    public final int hashCode() {
        // The wallpaper must not be null, because hashCode calls a method on it.
        return wallpaper.hashCode();
    }

    @Override
    public final String toString() {
        return "SetWallpaper(wallpaper=" + wallpaper + ")";
    }
}
