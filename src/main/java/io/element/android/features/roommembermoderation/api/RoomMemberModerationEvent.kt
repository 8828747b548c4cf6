package io.element.android.features.roommembermoderation.api

import io.element.android.libraries.matrix.api.user.MatrixUser

/** What the member moderation sheet is asked to do. */
sealed interface RoomMemberModerationEvent {
    /** Shows the moderation actions the own user may take on [user]. */
    data class ShowActionsForUser(val user: MatrixUser) : RoomMemberModerationEvent

    /** Removes the user the actions are shown for from the room. */
    data object KickUser : RoomMemberModerationEvent

    /** Closes the actions. */
    data object Dismiss : RoomMemberModerationEvent
}
