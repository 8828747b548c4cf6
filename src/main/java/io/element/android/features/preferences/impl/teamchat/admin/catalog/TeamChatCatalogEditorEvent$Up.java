/*
 * Single shared event that moves the catalog editor up. Every instance equals every other, the
 * hash never varies, and toString returns Up.
 */
package io.element.android.features.preferences.impl.teamchat.admin.catalog;

public final class TeamChatCatalogEditorEvent$Up implements TeamChatCatalogEditorEvent {
    public static final TeamChatCatalogEditorEvent$Up INSTANCE = new TeamChatCatalogEditorEvent$Up();

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TeamChatCatalogEditorEvent$Up)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        return 25935987;
    }

    @Override
    public final String toString() {
        return "Up";
    }
}
