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
    // The transaction id of a send handed to the chat's send queue and not yet done
    val pendingTransactionId: String? = null,
)
