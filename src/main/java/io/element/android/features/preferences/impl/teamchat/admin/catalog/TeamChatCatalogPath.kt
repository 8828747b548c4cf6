/*
 * Holds optional category, item and option indices, each null by default.
 */
package io.element.android.features.preferences.impl.teamchat.admin.catalog

data class TeamChatCatalogPath(
    val category: Int? = null,
    val item: Int? = null,
    val option: Int? = null,
)
