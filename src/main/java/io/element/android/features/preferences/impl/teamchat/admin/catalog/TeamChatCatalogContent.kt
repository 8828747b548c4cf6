/*
 * Models the catalog editor's load outcome: loading, refused, failed, or loaded with the server's
 * saved catalog.
 */
package io.element.android.features.preferences.impl.teamchat.admin.catalog

import io.element.android.libraries.teamchat.TeamChatCatalog

sealed interface TeamChatCatalogContent {
    data object Loading : TeamChatCatalogContent
    /**
     * Chosen by the presenter when loading fails with a message ending in 403.
     */
    data object NotAvailable : TeamChatCatalogContent
    data object Error : TeamChatCatalogContent
    data class Loaded(val saved: TeamChatCatalog) : TeamChatCatalogContent
}
