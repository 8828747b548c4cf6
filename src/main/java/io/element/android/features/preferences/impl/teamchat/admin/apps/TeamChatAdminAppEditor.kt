package io.element.android.features.preferences.impl.teamchat.admin.apps

import io.element.android.libraries.teamchat.apps.TeamChatWorkAppRules.Problem

/** A work-app add/edit modal session. [index]==null means adding a new entry. */
data class TeamChatAdminAppEditor(
    val index: Int?,
    val draft: TeamChatWorkAppDraft,
    val problem: Problem?,
    val pasteText: String,
    val pasteInvalid: Boolean,
)
