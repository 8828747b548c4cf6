/*
 * Event that discards catalog edits, shared as one instance. Any instance of the class equals any
 * other, hashCode is a fixed constant, and toString returns the bare name.
 */
package io.element.android.features.preferences.impl.teamchat.admin.catalog;

public final class TeamChatCatalogEditorEvent$Discard implements TeamChatCatalogEditorEvent {
    public static final TeamChatCatalogEditorEvent$Discard INSTANCE = new TeamChatCatalogEditorEvent$Discard();

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TeamChatCatalogEditorEvent$Discard)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        return 458276294;
    }

    @Override
    public final String toString() {
        return "Discard";
    }
}
