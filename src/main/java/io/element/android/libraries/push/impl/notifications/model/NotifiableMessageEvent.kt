/*
 * Holds what one received message's notification needs: the account, room, event and optional
 * thread ids, the sender, the body and the room's details, plus flags for sound, replacement and
 * redaction. Instances are changed only by copy, as the fallback factory does when it sets
 * canBeReplaced to true on an event that has no body.
 */
package io.element.android.libraries.push.impl.notifications.model

import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.api.core.ThreadId
import io.element.android.libraries.matrix.api.core.UserId

/**
 * A received message that a notification is shown for.
 */
data class NotifiableMessageEvent(
    val sessionId: SessionId,
    val roomId: RoomId,
    val eventId: EventId,
    val canBeReplaced: Boolean,
    val senderId: UserId,
    val noisy: Boolean,
    val timestamp: Long,
    val senderDisambiguatedDisplayName: String?,
    val body: String?,
    val imageUriString: String?,
    val imageMimeType: String?,
    val threadId: ThreadId?,
    val roomName: String?,
    val roomIsDirect: Boolean,
    val roomAvatarPath: String?,
    val senderAvatarPath: String?,
    private val redacted: Boolean,
    val type: String,
    val hasMentionOrReply: Boolean,
) : NotifiableEvent {
    // The interface keeps the names its Java callers were compiled against.
    override fun getSessionId_91diXzY(): String = sessionId.value

    /**
     * Each of these getters returns the plain string of its typed id; the notification creator
     * passes all three to the room pending intent.
     */
    override fun getRoomId_GZsgYHY(): String = roomId.value

    override fun getEventId_ZD3Lq48(): String = eventId.value

    /**
     * The redacted value is private, so this override is the only way to read it from outside the
     * class.
     */
    override fun isRedacted(): Boolean = redacted
}
