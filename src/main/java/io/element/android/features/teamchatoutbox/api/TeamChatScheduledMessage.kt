package io.element.android.features.teamchatoutbox.api

/**
 * A message waiting to be sent at sendAt, in epoch milliseconds.
 */
data class TeamChatScheduledMessage(
    val id: String,
    val roomId: String,
    val body: String,
    val htmlBody: String?,
    val mentions: List<String>,
    val replyToEventId: String?,
    val sendAt: Long,
    val createdAt: Long,
    val failed: Boolean,
)
