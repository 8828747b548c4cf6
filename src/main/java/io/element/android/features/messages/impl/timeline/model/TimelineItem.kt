package io.element.android.features.messages.impl.timeline.model

import io.element.android.features.messages.impl.timeline.components.receipt.TimelineItemReadReceipts
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemEventContent
import io.element.android.features.messages.impl.timeline.model.virtual.TimelineItemVirtualModel
import io.element.android.libraries.designsystem.components.avatar.AvatarData
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.UniqueId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.timeline.item.event.LocalEventSendState
import io.element.android.libraries.matrix.api.timeline.item.event.ProfileDetails
import io.element.android.libraries.matrix.ui.messages.reply.InReplyToDetails
import kotlinx.collections.immutable.ImmutableList

/** One item of the timeline as the messages screen shows it. */
sealed interface TimelineItem {
    fun identifier(): UniqueId

    /**
     * An event of the room; [eventId] is null while a local echo is not sent yet, [isMine] when the own user sent it.
     * [sentTimeMillis] is the server time it was sent at, [teamChatExpiresAt] the instant a disappearing message
     * expires at (null: it doesn't). [reactions] holds each reaction's key with its senders; [isPinned] when the event
     * is among the room's pinned events; [localSendState] is the own message's send state while it is not sent (a failed
     * send tells why).
     */
    data class Event(
        val id: UniqueId,
        val eventId: EventId? = null,
        val isMine: Boolean = false,
        val senderId: UserId? = null,
        val senderDisplayName: String? = null,
        val content: TimelineItemEventContent? = null,
        val sentTimeMillis: Long = 0L,
        val teamChatExpiresAt: Long? = null,
        val reactions: Map<String, List<UserId>> = emptyMap(),
        val isPinned: Boolean = false,
        val localSendState: LocalEventSendState? = null,
        val readReceiptState: TimelineItemReadReceipts = TimelineItemReadReceipts(),
        /** The sender's profile in the room and their avatar from it. */
        val senderProfile: ProfileDetails? = null,
        val senderAvatar: AvatarData? = null,
        /** The message this one answers, when it is a reply. */
        val inReplyTo: InReplyToDetails? = null,
    ) : TimelineItem {
        override fun identifier(): UniqueId = id
    }

    /** A row of the timeline that is no event of the room, drawn from its [model] (a day separator...). */
    data class Virtual(val id: UniqueId, val model: TimelineItemVirtualModel) : TimelineItem {
        override fun identifier(): UniqueId = id
    }

    /** Events shown together as one row, [events] newest first. */
    data class GroupedEvents(val id: UniqueId, val events: ImmutableList<Event>) : TimelineItem {
        override fun identifier(): UniqueId = id
    }
}
