package io.element.android.features.preferences.impl.blockedusers

import io.element.android.libraries.matrix.api.user.MatrixUser

/** The blocked users (null while read), and the one whose unblocking waits to be confirmed. */
data class BlockedUsersState(
    val blockedUsers: List<MatrixUser>?,
    val pendingUnblock: MatrixUser?,
    val eventSink: (BlockedUsersEvent) -> Unit,
)

sealed interface BlockedUsersEvent {
    data class AskUnblock(val user: MatrixUser) : BlockedUsersEvent
    data object Unblock : BlockedUsersEvent
    data object Cancel : BlockedUsersEvent
}
