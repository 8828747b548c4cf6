package io.element.android.features.preferences.impl.teamchat.services

import io.element.android.libraries.teamchat.TeamChatOrderSelection

/**
 * eventSink takes Any; the screen sends it [TeamChatServicesEvent]s.
 */
data class TeamChatServicesState(
    val page: TeamChatServicePage,
    val sections: List<TeamChatServiceSection>,
    val selection: TeamChatOrderSelection?,
    val pickerOptionId: String?,
    val confirmation: TeamChatOrderConfirmation?,
    val status: TeamChatOrderStatus,
    val eventSink: (Any) -> Unit,
)
