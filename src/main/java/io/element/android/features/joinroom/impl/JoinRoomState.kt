/*
 * Holds what the join screen shows. JoinRoomState pairs the room's ContentState with the state of
 * each action and the event sink. ContentState starts at Loading and becomes Loaded, UnknownRoom
 * or Failure. Only Loaded carries a JoinAuthorisationStatus, so JoinRoomState reports Unknown in
 * every other case. LoadedDetails tells a space from a room and, for a room, whether it is a DM.
 */
package io.element.android.features.joinroom.impl

import io.element.android.features.invite.api.InviteData
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.matrix.api.core.RoomAlias
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.RoomIdOrAlias
import io.element.android.libraries.matrix.api.room.RoomMember
import io.element.android.libraries.matrix.api.room.join.JoinRule

/** The preview of a room the user may join, and the state of the join, knock and forget actions. */
data class JoinRoomState(
    val roomIdOrAlias: RoomIdOrAlias,
    val contentState: ContentState,
    val joinAction: AsyncAction<Unit>,
    val knockAction: AsyncAction<Unit>,
    val cancelKnockAction: AsyncAction<Unit>,
    val forgetAction: AsyncAction<Unit>,
    val knockMessage: String,
    val eventSink: (JoinRoomEvent) -> Unit,
) {
    /**
     * Gives Unknown while the room is loading, has failed or is unknown to the server, so callers
     * can switch on one status whatever the content state is.
     */
    val joinAuthorisationStatus: JoinAuthorisationStatus
        get() = (contentState as? ContentState.Loaded)?.joinAuthorisationStatus ?: JoinAuthorisationStatus.Unknown
}

sealed interface ContentState {
    data object Loading : ContentState

    /** The server shows the user nothing of this room. */
    data object UnknownRoom : ContentState

    data class Failure(val error: Throwable) : ContentState

    data class Loaded(
        val roomId: RoomId,
        val name: String?,
        val topic: String?,
        val alias: RoomAlias?,
        val numberOfMembers: Long?,
        val joinAuthorisationStatus: JoinAuthorisationStatus,
        val joinRule: JoinRule?,
        val details: LoadedDetails,
    ) : ContentState {
        /**
         * True for any non-null count, zero included.
         */
        val showMemberCount: Boolean get() = numberOfMembers != null
        val isSpace: Boolean get() = details is LoadedDetails.Space
    }
}

sealed interface LoadedDetails {
    data class Room(val isDm: Boolean) : LoadedDetails

    data object Space : LoadedDetails
}

sealed interface JoinAuthorisationStatus {
    /**
     * inviteSender may be null when no inviter is known.
     */
    data class IsInvited(val inviteData: InviteData, val inviteSender: RoomMember?) : JoinAuthorisationStatus

    data object IsKnocked : JoinAuthorisationStatus

    data object IsBanned : JoinAuthorisationStatus

    /** Already a member: the room itself opens. */
    data object IsJoined : JoinAuthorisationStatus

    data object CanJoin : JoinAuthorisationStatus

    data object CanKnock : JoinAuthorisationStatus

    /** Only an invite lets the user in. */
    data object NeedInvite : JoinAuthorisationStatus

    /**
     * What JoinRoomState.joinAuthorisationStatus gives when the content is not Loaded.
     */
    data object Unknown : JoinAuthorisationStatus
}
