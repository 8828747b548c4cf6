package io.element.android.libraries.teamchat

/** A member who has not had the org's welcome message yet. */
data class TeamChatPendingWelcome(
    val creationTs: Long,
    val userId: String,
    val displayName: String?,
)
