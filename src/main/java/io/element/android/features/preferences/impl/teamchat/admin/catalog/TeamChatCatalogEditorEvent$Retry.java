/*
 * Single shared event that asks the catalog editor to retry. All instances are equal to each
 * other, the hash is a fixed constant, and the text is its name.
 */
package io.element.android.features.preferences.impl.teamchat.admin.catalog;

public final class TeamChatCatalogEditorEvent$Retry implements TeamChatCatalogEditorEvent {
    public static final TeamChatCatalogEditorEvent$Retry INSTANCE = new TeamChatCatalogEditorEvent$Retry();

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TeamChatCatalogEditorEvent$Retry)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        return -438107696;
    }

    @Override
    public final String toString() {
        return "Retry";
    }
}
