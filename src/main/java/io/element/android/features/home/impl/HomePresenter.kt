package io.element.android.features.home.impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.home.impl.roomlist.RoomListPresenter
import io.element.android.features.teamchatupdate.impl.TeamChatUpdater
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher
import io.element.android.libraries.designsystem.utils.snackbar.collectSnackbarMessage
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenChats

/**
 * The home screen's presenter: the selected tab, starting on Chats, the room list, the session's secret folder and
 * the message waiting in the snackbar dispatcher.
 */
class HomePresenter(
    private val roomListPresenter: RoomListPresenter,
    private val hiddenChats: DefaultTeamChatHiddenChats,
    private val sessionId: SessionId,
    private val updater: TeamChatUpdater,
    private val snackbarDispatcher: SnackbarDispatcher,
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
            snackbarMessage = snackbarDispatcher.collectSnackbarMessage(),
            eventSink = ::handleEvent,
        )
    }

    /**
     * The graph's factory: its ten providers in the graph's order. The session comes from the client and the
     * secret folder's hidden chats from the room list presenter's factory, which the graph builds with them. The
     * others are not read yet.
     */
    class MetroFactory(
        @JvmField val client: Provider<*>,
        @JvmField val syncService: Provider<*>,
        @JvmField val snackbarDispatcher: Provider<*>,
        @JvmField val indicatorService: Provider<*>,
        @JvmField val roomListPresenter: Provider<*>,
        @JvmField val directLogoutPresenter: Provider<*>,
        @JvmField val rageshakeFeatureAvailability: Provider<*>,
        @JvmField val sessionStore: Provider<*>,
        @JvmField val updater: Provider<*>,
        @JvmField val notesTabGate: Provider<*>,
    ) : Factory<HomePresenter> {
        override fun invoke(): HomePresenter = HomePresenter(
            roomListPresenter() as RoomListPresenter,
            (roomListPresenter as RoomListPresenter.MetroFactory).hiddenChats() as DefaultTeamChatHiddenChats,
            (client() as RustMatrixClient).sessionId,
            updater() as TeamChatUpdater,
            snackbarDispatcher() as SnackbarDispatcher,
        )
    }
}
