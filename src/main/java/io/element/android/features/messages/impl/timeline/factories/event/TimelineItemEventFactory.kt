package io.element.android.features.messages.impl.timeline.factories.event

import dev.zacsweers.metro.Provider
import io.element.android.features.messages.impl.timeline.model.TimelineItem
import io.element.android.libraries.designsystem.components.avatar.AvatarData
import io.element.android.libraries.designsystem.components.avatar.AvatarSize
import io.element.android.libraries.matrix.api.core.TeamChatMessageExpiry
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.item.event.ProfileDetails

/** Makes the messages screen's item of one event: text, image, video, voice and removed messages; null for the others. */
class TimelineItemEventFactory(
    private val contentFactory: TimelineItemContentFactory = TimelineItemContentFactory(),
) {
    fun create(item: MatrixTimelineItem.Event): TimelineItem.Event? {
        val event = item.event
        val content = contentFactory.create(item) ?: return null
        val profile = event.senderProfile as? ProfileDetails.Ready
        return TimelineItem.Event(
            id = item.uniqueId,
            eventId = event.eventId,
            isMine = event.isOwn,
            senderId = event.sender,
            senderDisplayName = profile?.displayName,
            content = content,
            sentTimeMillis = event.timestamp,
            teamChatExpiresAt = TeamChatMessageExpiry.expiresAtIn(event.timelineItemDebugInfoProvider().originalJson),
            reactions = event.reactions,
            localSendState = event.localSendState,
            senderProfile = event.senderProfile,
            senderAvatar = AvatarData(event.sender.value, profile?.displayName, profile?.avatarUrl, AvatarSize.TimelineSender),
        )
    }

    /** Metro's assisted factory: one event factory for each timeline's items factory. */
    fun interface Creator {
        fun create(): TimelineItemEventFactory

        class Impl(private val delegateFactory: MetroFactory) : Creator {
            override fun create(): TimelineItemEventFactory = delegateFactory.newInstance()
        }
    }

    /**
     * Metro's factory with the room graph's values (R8 left its call as another class's holder): the contents' factory,
     * the client, the date formatter, the link parser and the message summary formatter. The event's item reads its
     * content from the contents' factory; the others are kept for parts of the row this tree doesn't hold.
     */
    class MetroFactory(
        private val contentFactory: Provider<out TimelineItemContentFactory>? = null,
        @Suppress("unused") private val client: Provider<*>? = null,
        @Suppress("unused") private val dateFormatter: Provider<*>? = null,
        @Suppress("unused") private val permalinkParser: Provider<*>? = null,
        @Suppress("unused") private val messageSummaryFormatter: Provider<*>? = null,
    ) {
        fun newInstance(): TimelineItemEventFactory = TimelineItemEventFactory(contentFactory?.invoke() ?: TimelineItemContentFactory())
    }
}
