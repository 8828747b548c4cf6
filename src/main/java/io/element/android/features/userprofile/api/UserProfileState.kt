package io.element.android.features.userprofile.api

import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarMessage
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.user.DisplayedStatus
import io.element.android.libraries.teamchat.TeamChatLastSeen

/** A user's profile screen: who they are, how far they are verified, and what can be done with them. */
data class UserProfileState(
    val userId: UserId,
    val userName: String?,
    val avatarUrl: String?,
    val verificationState: UserProfileVerificationState,
    /** Whether this account blocked the user. */
    val isBlocked: AsyncData<Boolean>,
    /** The direct chat being opened (found or made) with the user. */
    val startDmActionState: AsyncAction<RoomId>,
    val displayConfirmationDialog: ConfirmationDialog?,
    val isCurrentUser: Boolean,
    /** The direct chat with this user, when there is one. */
    val dmRoomId: RoomId?,
    val canCall: Boolean,
    val snackbarMessage: SnackbarMessage?,
    val displayedStatus: DisplayedStatus?,
    val eventSink: (UserProfileEvents) -> Unit,
    /** When the user was last seen, as they share it; none on the own profile. */
    val lastSeen: TeamChatLastSeen.Value?,
    /** Whether the direct chat with the user is pinned in the chat list; null without one. */
    val isDmPinned: Boolean?,
) {
    enum class ConfirmationDialog { Block, Unblock }
}

sealed interface UserProfileEvents {
    data object StartDM : UserProfileEvents
    data object ClearStartDMState : UserProfileEvents
    data class BlockUser(val needsConfirmation: Boolean) : UserProfileEvents
    data class UnblockUser(val needsConfirmation: Boolean) : UserProfileEvents
    data object ClearConfirmationDialog : UserProfileEvents
    data object ClearBlockUserError : UserProfileEvents
    data object WithdrawVerification : UserProfileEvents
}
