package io.element.android.features.space.impl.root

import io.element.android.features.invite.api.acceptdecline.AcceptDeclineInviteState
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.spaces.SpaceRoom
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.ImmutableSet

/**
 * A space's screen: its name and topic (whole in the topic viewer), its rooms and the joins the user started from it;
 * in manage mode, the rooms picked to be removed from the space and how their removal went.
 */
data class SpaceState(
    val spaceName: String?,
    val spaceTopic: String?,
    val topicViewerState: TopicViewerState,
    val children: ImmutableList<SpaceRoom>,
    val joinActions: ImmutableMap<RoomId, AsyncAction<Unit>>,
    val isManageMode: Boolean,
    val selectedRoomIds: ImmutableSet<RoomId>,
    val removeRoomsAction: AsyncAction<Unit>,
    /** The answers to the space's invites, the decline waiting for its confirmation. */
    val acceptDeclineInviteState: AcceptDeclineInviteState,
    val eventSink: (SpaceEvent) -> Unit,
)

sealed interface SpaceEvent {
    /** Asks for more of the space's rooms; the space's event handler accepts it with no effect. */
    data object LoadMore : SpaceEvent

    /** Joins one of the space's rooms. */
    data class Join(val spaceRoom: SpaceRoom) : SpaceEvent

    /** Accepts the invite to one of the space's rooms. */
    data class AcceptInvite(val spaceRoom: SpaceRoom) : SpaceEvent

    /** Declines the invite to one of the space's rooms, once the user confirms. */
    data class DeclineInvite(val spaceRoom: SpaceRoom) : SpaceEvent

    /** Forgets the joins that failed, so they can be tried again. */
    data object ClearFailures : SpaceEvent

    /** Shows the whole [topic]. */
    data class ShowTopicViewer(val topic: String) : SpaceEvent

    data object HideTopicViewer : SpaceEvent

    /** Starts picking rooms to remove from the space, with none picked. */
    data object EnterManageMode : SpaceEvent

    /** Stops picking rooms. */
    data object ExitManageMode : SpaceEvent

    /** Picks the room [roomId], or unpicks it when it was picked. */
    data class ToggleRoomSelection(val roomId: RoomId) : SpaceEvent

    /** Asks to confirm the removal of the picked rooms. */
    data object RemoveSelectedRooms : SpaceEvent

    /** Removes the picked rooms from the space. */
    data object ConfirmRoomRemoval : SpaceEvent

    /** Dismisses the removal's confirmation or its error. */
    data object ClearRemoveAction : SpaceEvent
}

/** The space's topic shown whole, or not. */
sealed interface TopicViewerState {
    data object Hidden : TopicViewerState

    data class Shown(val topic: String) : TopicViewerState
}
