/*
 * Catalog editor event that carries one catalog path to open. Equality and hashing use that path
 * alone, so two Open events for equal paths are equal; a null path makes both methods throw.
 */
package io.element.android.features.preferences.impl.teamchat.admin.catalog;

public final class TeamChatCatalogEditorEvent$Open implements TeamChatCatalogEditorEvent {
    public final TeamChatCatalogPath path;

    public TeamChatCatalogEditorEvent$Open(TeamChatCatalogPath teamChatCatalogPath) {
        this.path = teamChatCatalogPath;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof TeamChatCatalogEditorEvent$Open) && this.path.equals(((TeamChatCatalogEditorEvent$Open) obj).path);
        }
        return true;
    }

    public final int hashCode() {
        return this.path.hashCode();
    }

    public final String toString() {
        return "Open(path=" + this.path + ")";
    }
}
