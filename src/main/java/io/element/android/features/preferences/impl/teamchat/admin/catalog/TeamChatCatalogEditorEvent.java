/*
 * Marker interface for catalog editor events; it declares no members.
 */
package io.element.android.features.preferences.impl.teamchat.admin.catalog;

public interface TeamChatCatalogEditorEvent {
}
