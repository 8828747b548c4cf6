package io.element.android.features.roommembermoderation.impl

import io.element.android.features.roommembermoderation.api.RoomMemberModerationEvent

/** The state of the member moderation sheet. */
class InternalRoomMemberModerationState(
    val eventSink: (RoomMemberModerationEvent) -> Unit,
)
