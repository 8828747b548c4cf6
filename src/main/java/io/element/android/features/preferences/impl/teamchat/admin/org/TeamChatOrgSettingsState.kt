/*
 * Holds the org settings screen's loaded content, edited draft, save status and the sink for its
 * events.
 */
package io.element.android.features.preferences.impl.teamchat.admin.org

import io.element.android.libraries.teamchat.TeamChatOrgSettings

data class TeamChatOrgSettingsState(
    val content: TeamChatOrgAdminContent,
    val draft: TeamChatOrgSettings,
    val saveStatus: TeamChatSaveStatus,
    val eventSink: (TeamChatOrgSettingsEvent) -> Unit,
)
