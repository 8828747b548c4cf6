package io.element.android.libraries.matrix.api.timeline.item.event

import io.element.android.libraries.matrix.api.core.DeviceId
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.UserId
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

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
    /** The read receipts of the room's members that stand on this event, newest first. */
    val receipts: ImmutableList<Receipt> = persistentListOf(),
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

    /** The send failed: the send failure dialog and the verified user resolution tell these apart. */
    sealed interface Failed : LocalEventSendState {
        /** A verified user of the room stands in the way: the user decides whether to send anyway. */
        sealed interface VerifiedUser : Failed

        /** Verified users have devices their identity did not sign, by user. */
        data class VerifiedUserHasUnsignedDevice(val devices: Map<UserId, List<DeviceId>>) : VerifiedUser

        /** The identities of these verified users changed. */
        data class VerifiedUserChangedIdentity(val users: List<UserId>) : VerifiedUser

        data class InvalidMimeType(val mimeType: String) : Failed

        data object MissingMediaContent : Failed

        data object SendingFromUnverifiedDevice : Failed

        data class Unknown(val error: String) : Failed
    }

    data class Sent(val eventId: EventId) : LocalEventSendState
}
