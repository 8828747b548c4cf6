package io.element.android.features.home.impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import io.element.android.features.home.impl.roomlist.RoomListPresenter
import io.element.android.features.teamchatupdate.impl.TeamChatUpdater
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenChats

/** The home screen's presenter: the selected tab, starting on Chats, the room list and the session's secret folder. */
class HomePresenter(
    private val roomListPresenter: RoomListPresenter,
    private val hiddenChats: DefaultTeamChatHiddenChats,
    private val sessionId: SessionId,
    private val updater: TeamChatUpdater,
) : Presenter<HomeState> {
    @Composable
    override fun present(): HomeState {
        var currentItem by rememberSaveable { mutableStateOf(HomeNavigationBarItem.Chats) }
        val roomListState = roomListPresenter.present()
        val secretFolder by remember { hiddenChats.folderFlow(sessionId) }.collectAsState(hiddenChats.folder(sessionId))

        fun handleEvent(event: HomeEvent) {
            when (event) {
                is HomeEvent.SelectHomeNavigationBarItem -> currentItem = event.item
                HomeEvent.UpdateTeamChatNow -> updater.checkForUpdateNow()
            }
        }

        return HomeState(
            currentHomeNavigationBarItem = currentItem,
            roomListState = roomListState,
            secretFolder = secretFolder,
            eventSink = ::handleEvent,
        )
    }
}
