/*
 * Catalog editor event that carries a single change function. Equality and hashing delegate to
 * that function alone, so two Edit events are equal only when change.equals says so; a null change
 * makes both methods throw.
 */
package io.element.android.features.preferences.impl.teamchat.admin.catalog;

import kotlin.jvm.functions.Function1;

public final class TeamChatCatalogEditorEvent$Edit implements TeamChatCatalogEditorEvent {
    public final Function1 change;

    public TeamChatCatalogEditorEvent$Edit(Function1 function1) {
        this.change = function1;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof TeamChatCatalogEditorEvent$Edit) && this.change.equals(((TeamChatCatalogEditorEvent$Edit) obj).change);
        }
        return true;
    }

    public final int hashCode() {
        return this.change.hashCode();
    }

    public final String toString() {
        return "Edit(change=" + this.change + ")";
    }
}
