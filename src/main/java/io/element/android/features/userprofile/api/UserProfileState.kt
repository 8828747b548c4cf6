package io.element.android.features.userprofile.api

import io.element.android.libraries.designsystem.utils.snackbar.SnackbarMessage
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.user.DisplayedStatus

/** A user's profile screen: who they are, how far they are verified, and what can be done with them. */
data class UserProfileState(
    val userId: UserId,
    val userName: String?,
    val avatarUrl: String?,
    val verificationState: UserProfileVerificationState,
    val isCurrentUser: Boolean,
    /** The direct chat with this user, when there is one. */
    val dmRoomId: RoomId?,
    val canCall: Boolean,
    val snackbarMessage: SnackbarMessage?,
    val displayedStatus: DisplayedStatus?,
)
