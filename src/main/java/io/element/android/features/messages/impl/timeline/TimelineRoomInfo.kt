package io.element.android.features.messages.impl.timeline

import io.element.android.features.messages.impl.typing.TypingNotificationState
import io.element.android.features.roomcall.api.RoomCallState
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.api.room.tombstone.PredecessorRoom
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

/**
 * What the timeline's rows need of their room: [isDm] when it is a direct chat, where no sender is named; the session,
 * the room's name, whether the user may react, its call, pinned events, who types and the room it replaced. The two
 * flags are ones the room's info leaves false.
 */
data class TimelineRoomInfo(
    val sessionId: SessionId? = null,
    val isDm: Boolean = false,
    val name: String? = null,
    val isThread: Boolean = false,
    val userHasPermissionToSendReaction: Boolean = false,
    val roomCallState: RoomCallState? = null,
    val pinnedEventIds: ImmutableList<EventId> = persistentListOf(),
    val typingNotificationState: TypingNotificationState? = null,
    val predecessorRoom: PredecessorRoom? = null,
    val isPreview: Boolean = false,
)

/** A web address tapped in a message. */
data class LinkData(val url: String)
