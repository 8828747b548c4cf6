package io.element.android.libraries.teamchat.apps

/**
 * The work-app catalog document: a list of [TeamChatWorkApp] plus an optional
 * update timestamp.
 */
data class TeamChatWorkAppList(
    val apps: List<TeamChatWorkApp>,
    val updatedTs: Long?,
)
