package io.element.android.features.roommembermoderation.impl

import io.element.android.features.roommembermoderation.api.RoomMemberModerationEvent
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.matrix.api.user.MatrixUser

/** The state of the member moderation sheet: the member whose actions show, what the own user may do, a removal. */
class InternalRoomMemberModerationState(
    val selectedUser: MatrixUser? = null,
    val canKick: Boolean = false,
    val kickAction: AsyncAction<Unit> = AsyncAction.Uninitialized,
    val eventSink: (RoomMemberModerationEvent) -> Unit,
)
