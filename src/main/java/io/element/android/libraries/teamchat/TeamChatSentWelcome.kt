package io.element.android.libraries.teamchat

/**
 * A user who was sent a welcome.
 */
data class TeamChatSentWelcome(
    val userId: String,
    val ts: Long?,
)
