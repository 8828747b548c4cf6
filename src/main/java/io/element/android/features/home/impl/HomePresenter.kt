package io.element.android.features.home.impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import io.element.android.features.home.impl.roomlist.RoomListPresenter
import io.element.android.libraries.architecture.Presenter

/** The home screen's presenter: the selected tab, starting on Chats, and the room list. */
class HomePresenter(
    private val roomListPresenter: RoomListPresenter,
) : Presenter<HomeState> {
    @Composable
    override fun present(): HomeState {
        var currentItem by rememberSaveable { mutableStateOf(HomeNavigationBarItem.Chats) }
        val roomListState = roomListPresenter.present()

        fun handleEvent(event: HomeEvent) {
            when (event) {
                is HomeEvent.SelectHomeNavigationBarItem -> currentItem = event.item
            }
        }

        return HomeState(
            currentHomeNavigationBarItem = currentItem,
            roomListState = roomListState,
            eventSink = ::handleEvent,
        )
    }
}
