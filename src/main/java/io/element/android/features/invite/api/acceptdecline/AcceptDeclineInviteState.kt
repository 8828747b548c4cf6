package io.element.android.features.invite.api.acceptdecline

import io.element.android.features.invite.api.InviteData
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.matrix.api.core.RoomId

/** Answering invites: the accept and the decline under way (a decline may first ask to confirm). */
data class AcceptDeclineInviteState(
    val acceptAction: AsyncAction<RoomId>,
    val declineAction: AsyncAction<RoomId>,
    /** The invite whose decline waits for the user's confirmation. */
    val inviteToConfirmDecline: InviteData?,
    val eventSink: (AcceptDeclineInviteEvent) -> Unit,
)

sealed interface AcceptDeclineInviteEvent {
    data class AcceptInvite(val invite: InviteData) : AcceptDeclineInviteEvent

    data class DeclineInvite(val inviteData: InviteData, val blockUser: Boolean, val displayConfirmation: Boolean) : AcceptDeclineInviteEvent

    data object ConfirmDeclineInvite : AcceptDeclineInviteEvent

    data object CancelDeclineInvite : AcceptDeclineInviteEvent

    data object ClearAcceptActionState : AcceptDeclineInviteEvent

    data object ClearDeclineActionState : AcceptDeclineInviteEvent
}
