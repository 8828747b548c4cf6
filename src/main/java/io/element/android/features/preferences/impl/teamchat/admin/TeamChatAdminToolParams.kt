package io.element.android.features.preferences.impl.teamchat.admin

import io.element.android.libraries.architecture.NodeInputs

/**
 * Navigation inputs for the admin tool destination: which tool to open, and optional prefilled lookup values.
 */
data class TeamChatAdminToolParams(
    val tool: TeamChatAdminTool,
    val userId: String?,
    val name: String?,
) : NodeInputs
