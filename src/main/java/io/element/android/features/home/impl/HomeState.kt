package io.element.android.features.home.impl

import io.element.android.features.home.impl.roomlist.RoomListState

/** The home screen: the tab shown and the room list under the Chats tab. */
data class HomeState(
    val currentHomeNavigationBarItem: HomeNavigationBarItem,
    val roomListState: RoomListState,
    val eventSink: (HomeEvent) -> Unit,
)

sealed interface HomeEvent {
    data class SelectHomeNavigationBarItem(val item: HomeNavigationBarItem) : HomeEvent
}
