/*
 * Shared helpers for notification event resolution: a logger tag, a file-name check for view-once
 * media, and a builder that turns resolved message data into a NotifiableMessageEvent with
 * defaults for optional fields.
 */
@file:JvmName("DefaultNotifiableEventResolverKt")

package io.element.android.libraries.push.impl.notifications

import io.element.android.libraries.core.log.logger.LoggerTag
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.api.core.ThreadId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.timeline.item.event.ImageMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.MessageType
import io.element.android.libraries.matrix.api.timeline.item.event.VideoMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.VoiceMessageType
import io.element.android.libraries.push.impl.notifications.model.NotifiableMessageEvent

/**
 * The tag is nested under the notification parent tag.
 */
internal val loggerTag = LoggerTag("DefaultNotifiableEventResolver", LoggerTag.NotificationLoggerTag)

// View-once media is recognised by the "once_" prefix of its file name.
internal fun MessageType.isTeamChatViewOnce(): Boolean {
    // Only image, voice and video messages are checked, so every other type returns false; a null
    // filename also returns false through the == true comparison, e.g. "once_a.jpg" gives true but
    // "a_once.jpg" gives false.
    return when (this) {
        is ImageMessageType -> filename?.startsWith("once_") == true
        is VoiceMessageType -> filename?.startsWith("once_") == true
        is VideoMessageType -> filename?.startsWith("once_") == true
        else -> false
    }
}

/**
 * Callers may omit the media fields and threadId (null), eventType ("m.room.message") and
 * hasMentionOrReply (false).
 */
internal fun buildNotifiableMessageEvent(
    sessionId: SessionId,
    senderId: UserId,
    roomId: RoomId,
    eventId: EventId,
    noisy: Boolean,
    timestamp: Long,
    senderDisambiguatedDisplayName: String?,
    body: String?,
    imageUriString: String? = null,
    mimeType: String? = null,
    threadId: ThreadId? = null,
    roomName: String?,
    roomIsDirect: Boolean,
    roomAvatarPath: String?,
    senderAvatarUrl: String?,
    eventType: String = "m.room.message",
    hasMentionOrReply: Boolean = false,
): NotifiableMessageEvent {
    // Arguments are positional, so their order must match the constructor; senderId follows a
    // fixed false, and a second false precedes eventType.
    return NotifiableMessageEvent(
        sessionId,
        roomId,
        eventId,
        false,
        senderId,
        noisy,
        timestamp,
        senderDisambiguatedDisplayName,
        body,
        imageUriString,
        mimeType,
        threadId,
        roomName,
        roomIsDirect,
        roomAvatarPath,
        senderAvatarUrl,
        false,
        eventType,
        hasMentionOrReply,
    )
}
