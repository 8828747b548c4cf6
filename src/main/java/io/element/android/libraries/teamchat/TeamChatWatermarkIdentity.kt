package io.element.android.libraries.teamchat

/**
 * One rendered watermark identity. [userId] is the Matrix ID the watermark is
 * rendered from.
 */
data class TeamChatWatermarkIdentity(
    val displayName: String?,
    val userId: String,
)
