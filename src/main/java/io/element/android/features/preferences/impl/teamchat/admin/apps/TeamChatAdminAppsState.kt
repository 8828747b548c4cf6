/*
 * Immutable snapshot that the admin work-apps screen renders; user actions go back to the
 * presenter through eventSink.
 */
package io.element.android.features.preferences.impl.teamchat.admin.apps

import io.element.android.features.preferences.impl.teamchat.admin.org.TeamChatSaveStatus
import io.element.android.libraries.teamchat.apps.TeamChatWorkApp

import kotlinx.collections.immutable.ImmutableList

/**
 * hasChanges compares apps with the last loaded or saved list, and a null editor means no modal is
 * open.
 */
data class TeamChatAdminAppsState(
    val content: TeamChatAdminAppsContent,
    val apps: ImmutableList<TeamChatWorkApp>,
    val hasChanges: Boolean,
    val saveStatus: TeamChatSaveStatus,
    val editor: TeamChatAdminAppEditor?,
    val eventSink: (TeamChatAdminAppsEvent) -> Unit,
)
