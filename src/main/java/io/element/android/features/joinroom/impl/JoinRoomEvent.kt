package io.element.android.features.joinroom.impl

import io.element.android.features.invite.api.InviteData

sealed interface JoinRoomEvent {
    data object JoinRoom : JoinRoomEvent

    data object KnockRoom : JoinRoomEvent

    /** Withdraws the own knock; [requiresConfirmation] first asks the user. */
    data class CancelKnock(val requiresConfirmation: Boolean) : JoinRoomEvent

    /** Removes a room the user was banned from or left from the user's list. */
    data object ForgetRoom : JoinRoomEvent

    data class AcceptInvite(val inviteData: InviteData) : JoinRoomEvent

    /** Declines the invite; [blockUser] also blocks the one who sent it. */
    data class DeclineInvite(val inviteData: InviteData, val blockUser: Boolean) : JoinRoomEvent

    /** Reads the room's preview again after it failed. */
    data object RetryFetchingContent : JoinRoomEvent

    /** Closes the error and hides the room's preview. */
    data object DismissErrorAndHideContent : JoinRoomEvent

    data class UpdateKnockMessage(val message: String) : JoinRoomEvent

    data object ClearActionStates : JoinRoomEvent
}
