package io.element.android.libraries.mediaviewer.impl.gallery.links

/**
 * A single chat message with its text body, sender and send time. It carries the event id of the message.
 */
data class TeamChatTextMessage(
    val eventId: String,
    val body: String,
    val senderId: String,
    val senderName: String,
    val timestamp: Long,
    val dateSent: String,
)
