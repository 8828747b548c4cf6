package io.element.android.features.startchat.impl.root

import io.element.android.features.startchat.impl.userlist.UserListState
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.user.MatrixUser

/** The start-chat screen: the people search, the direct chat being opened, and the app's name for the invite row. */
data class StartChatState(
    val applicationName: String,
    val userListState: UserListState,
    val startDmAction: AsyncAction<RoomId>,
    val eventSink: (StartChatEvents) -> Unit,
)

sealed interface StartChatEvents {
    /** Opens the direct chat with [user], made first when there is none. */
    data class StartDM(val user: MatrixUser) : StartChatEvents

    /** The opened chat was shown, or its failure was seen. */
    data object CancelStartDM : StartChatEvents
}
