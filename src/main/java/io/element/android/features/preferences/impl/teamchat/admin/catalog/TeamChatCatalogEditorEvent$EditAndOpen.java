/*
 * Catalog editor event that pairs a change function with an open function. Two events are equal
 * only when both functions are equal. The hash weights change by 31 before adding open, so hashes
 * 2 and 5 give 2 * 31 + 5 = 67, while swapping them gives 5 * 31 + 2 = 157.
 */
package io.element.android.features.preferences.impl.teamchat.admin.catalog;

import kotlin.jvm.functions.Function1;

public final class TeamChatCatalogEditorEvent$EditAndOpen implements TeamChatCatalogEditorEvent {
    public final Function1 change;
    public final Function1 open;

    public TeamChatCatalogEditorEvent$EditAndOpen(Function1 function1, Function1 function12) {
        this.change = function1;
        this.open = function12;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof TeamChatCatalogEditorEvent$EditAndOpen) && this.change.equals(((TeamChatCatalogEditorEvent$EditAndOpen) obj).change) && this.open.equals(((TeamChatCatalogEditorEvent$EditAndOpen) obj).open);
        }
        return true;
    }

    public final int hashCode() {
        return this.open.hashCode() + (this.change.hashCode() * 31);
    }

    public final String toString() {
        return "EditAndOpen(change=" + this.change + ", open=" + this.open + ")";
    }
}
