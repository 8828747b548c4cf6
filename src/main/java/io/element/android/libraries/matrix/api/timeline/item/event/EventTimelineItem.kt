package io.element.android.libraries.matrix.api.timeline.item.event

import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.UserId

data class EventTimelineItem(
    val eventId: EventId?,
    val transactionId: String?,
    val isOwn: Boolean,
    val sender: UserId,
    val senderProfile: ProfileDetails,
    val timestamp: Long,
    val content: EventContent,
    val localSendState: LocalEventSendState?,
    val timelineItemDebugInfoProvider: () -> TimelineItemDebugInfo,
    /** The reactions to the event: each key with its senders, in the order they reacted. */
    val reactions: Map<String, List<UserId>> = emptyMap(),
)

/** The event as the server sent it. */
data class TimelineItemDebugInfo(
    val originalJson: String?,
)

sealed interface ProfileDetails {
    data object Unavailable : ProfileDetails

    data class Ready(val displayName: String?, val avatarUrl: String?) : ProfileDetails
}

sealed interface LocalEventSendState {
    data object Sending : LocalEventSendState

    data class Failed(val error: String) : LocalEventSendState

    data class Sent(val eventId: EventId) : LocalEventSendState
}
