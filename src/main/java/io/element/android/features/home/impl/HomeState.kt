package io.element.android.features.home.impl

import io.element.android.features.home.impl.roomlist.RoomListState
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarMessage
import io.element.android.libraries.teamchat.TeamChatSecretFolder

/** The home screen: the tab shown, the room list under the Chats tab and the session's secret folder (its word opens it from a search). */
data class HomeState(
    val currentHomeNavigationBarItem: HomeNavigationBarItem,
    val roomListState: RoomListState,
    val secretFolder: TeamChatSecretFolder,
    /** What home tells the user at the bottom of the screen (a note posted while it shows). */
    val snackbarMessage: SnackbarMessage?,
    val eventSink: (HomeEvent) -> Unit,
)

sealed interface HomeEvent {
    data class SelectHomeNavigationBarItem(val item: HomeNavigationBarItem) : HomeEvent

    /** The update banner's action: check for the app's update now and install it. */
    data object UpdateTeamChatNow : HomeEvent
}
