package io.element.android.features.home.impl.secretfolder

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.home.impl.model.RoomListRoomSummary
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.impl.roomlist.RustRoomListService
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenChats
import io.element.android.libraries.teamchat.sha256
import kotlinx.collections.immutable.toImmutableList
import java.util.UUID

/**
 * The secret folder of one session: its chats as [TeamChatSecretFolderDataSource] finds them, a
 * chat taken out of it, and its row on the room list hidden behind a secret word (kept salted and
 * hashed, trimmed and in lower case) or shown again.
 */
class TeamChatSecretFolderPresenter(
    private val dataSourceFactory: TeamChatSecretFolderDataSource.Factory,
    private val roomListService: RustRoomListService,
    private val hiddenChats: DefaultTeamChatHiddenChats,
    private val sessionId: SessionId,
) : Presenter<TeamChatSecretFolderState> {
    @Composable
    override fun present(): TeamChatSecretFolderState {
        val scope = rememberCoroutineScope()
        val dataSource = remember { dataSourceFactory.create(scope, roomListService) }
        val chats by dataSource.chats.collectAsState(emptyList())
        val folder by remember { hiddenChats.folderFlow(sessionId) }.collectAsState(hiddenChats.folder(sessionId))
        var showSecretWordDialog by remember { mutableStateOf(false) }
        var chatMenu by remember { mutableStateOf<RoomListRoomSummary?>(null) }

        fun handleEvent(event: TeamChatSecretFolderEvent) {
            when (event) {
                TeamChatSecretFolderEvent.ShowRow -> hiddenChats.update(sessionId) { it.copy(isRowHidden = false, secretWordSalt = null, secretWordHash = null) }
                TeamChatSecretFolderEvent.RequestHideRow -> showSecretWordDialog = true
                TeamChatSecretFolderEvent.DismissSecretWordDialog -> showSecretWordDialog = false
                is TeamChatSecretFolderEvent.HideRow -> {
                    val salt = UUID.randomUUID().toString()
                    val hash = hashWord(salt, event.secretWord)
                    hiddenChats.update(sessionId) { it.copy(isRowHidden = true, secretWordSalt = salt, secretWordHash = hash) }
                    showSecretWordDialog = false
                }
                is TeamChatSecretFolderEvent.ShowChatMenu -> chatMenu = event.chat
                TeamChatSecretFolderEvent.HideChatMenu -> chatMenu = null
                is TeamChatSecretFolderEvent.RemoveFromFolder -> {
                    hiddenChats.update(sessionId) { it.copy(roomIds = it.roomIds - RoomId(event.roomId)) }
                    chatMenu = null
                }
            }
        }

        return TeamChatSecretFolderState(
            chats = chats.toImmutableList(),
            isRowHidden = folder.isRowHidden,
            showSecretWordDialog = showSecretWordDialog,
            chatMenu = chatMenu,
            eventSink = ::handleEvent,
        )
    }

    /**
     * The graph's factory: the folder's data source factory, the hidden chats and the session. The room list service
     * the data source is made over is the one the graph gives the data source's own factory.
     */
    class MetroFactory(
        @JvmField val dataSourceFactory: Provider<*>,
        @JvmField val hiddenChats: Provider<*>,
        @JvmField val sessionId: Provider<*>,
    ) : Factory<TeamChatSecretFolderPresenter> {
        override fun invoke(): TeamChatSecretFolderPresenter {
            val factory = dataSourceFactory() as TeamChatSecretFolderDataSource.Factory.Impl
            return TeamChatSecretFolderPresenter(
                factory,
                factory.delegateFactory.roomListService() as RustRoomListService,
                hiddenChats() as DefaultTeamChatHiddenChats,
                sessionId() as SessionId,
            )
        }
    }
}

/** A secret word as the folder keeps it: the SHA-256 of [salt] and the word, trimmed and in lower case. */
fun hashWord(salt: String, word: String): String = sha256(salt + word.trim().lowercase())
