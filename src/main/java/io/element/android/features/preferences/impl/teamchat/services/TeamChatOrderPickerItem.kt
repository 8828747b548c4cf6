package io.element.android.features.preferences.impl.teamchat.services

import io.element.android.libraries.teamchat.TeamChatCatalog

/** One orderable row of a services section: a catalog item (in an ask section, the one written for an empty category). */
data class TeamChatOrderPickerItem(
    val item: TeamChatCatalog.Item,
)
