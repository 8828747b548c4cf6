/*
 * Single shared event that asks the catalog editor to save. Instances of the class all compare
 * equal, hash to one constant, and print as Save.
 */
package io.element.android.features.preferences.impl.teamchat.admin.catalog;

public final class TeamChatCatalogEditorEvent$Save implements TeamChatCatalogEditorEvent {
    public static final TeamChatCatalogEditorEvent$Save INSTANCE = new TeamChatCatalogEditorEvent$Save();

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TeamChatCatalogEditorEvent$Save)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        return -845390507;
    }

    @Override
    public final String toString() {
        return "Save";
    }
}
