package io.element.android.features.startchat.impl.root

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.features.createroom.impl.addpeople.PeopleSearchField
import io.element.android.features.createroom.impl.addpeople.UserRow
import io.element.android.features.startchat.impl.DefaultStartDMAction
import io.element.android.features.startchat.impl.userlist.DefaultUserListPresenter
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.designsystem.theme.components.TopAppBar
import io.element.android.libraries.matrix.api.core.RoomId
import kotlinx.coroutines.launch

/**
 * The start of a chat: people found by name or user id; a tap opens the direct chat with that person,
 * made first when there is none. Also leads to a new room and to joining a room by its address.
 * Written from its name.
 */
class StartChatNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val userListPresenter: DefaultUserListPresenter,
    private val startDMAction: DefaultStartDMAction,
) : Node(buildContext = buildContext, plugins = plugins) {
    interface Callback : Plugin {
        fun onOpenRoom(roomId: RoomId)
        fun onCreateNewRoom()
        fun onJoinRoomByAddress()
    }

    private val callbacks get() = plugins.filterIsInstance<Callback>()

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun View(modifier: Modifier) {
        val state = userListPresenter.present()
        val scope = rememberCoroutineScope()
        var failed by remember { mutableStateOf(false) }
        Scaffold(
            modifier = modifier,
            topBar = { TopAppBar(title = { Text(stringResource(R.string.screen_start_chat_title)) }) },
        ) { padding ->
            Column(modifier = Modifier.padding(padding).padding(horizontal = 16.dp)) {
                PeopleSearchField(state)
                TextButton(text = stringResource(R.string.screen_start_chat_new_room), onClick = { callbacks.forEach { it.onCreateNewRoom() } })
                TextButton(text = stringResource(R.string.screen_start_chat_join_room_by_address_action), onClick = { callbacks.forEach { it.onJoinRoomByAddress() } })
                if (failed) Text(stringResource(R.string.screen_start_chat_error))
                LazyColumn(modifier = Modifier.weight(1f)) {
                    items(state.searchResults, key = { it.userId.value }) { user ->
                        UserRow(user, selected = false) {
                            scope.launch {
                                startDMAction(user.userId).onSuccess { roomId -> callbacks.forEach { it.onOpenRoom(roomId) } }.onFailure { failed = true }
                            }
                        }
                    }
                }
            }
        }
    }
}
