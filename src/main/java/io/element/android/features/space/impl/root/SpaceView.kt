package io.element.android.features.space.impl.root

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.designsystem.theme.components.TopAppBar
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.room.CurrentUserMembership
import io.element.android.libraries.matrix.api.spaces.SpaceRoom

/**
 * A space's rooms: a joined room opens on a tap, a room the user is invited to shows [inviteActions], the others offer
 * to join. The top bar's menu adds rooms, creates one, opens the settings or the members' roles, or leaves the space.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SpaceView(
    state: SpaceState,
    onBackClick: () -> Unit,
    onRoomClick: (RoomId) -> Unit,
    modifier: Modifier = Modifier,
    onAddRoomsClick: () -> Unit = {},
    onCreateRoomClick: () -> Unit = {},
    onSettingsClick: () -> Unit = {},
    onMemberRolesClick: () -> Unit = {},
    onLeaveClick: () -> Unit = {},
    inviteActions: @Composable (SpaceRoom) -> Unit = {},
) {
    var showMenu by remember { mutableStateOf(false) }
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { Text(state.spaceName.orEmpty()) },
                navigationIcon = { BackButton(onClick = onBackClick) },
                actions = {
                    TextButton(text = stringResource(R.string.teamchat_space_menu), onClick = { showMenu = true })
                    DropdownMenu(expanded = showMenu, onDismissRequest = { showMenu = false }) {
                        listOf(
                            R.string.teamchat_space_add_rooms to onAddRoomsClick,
                            R.string.teamchat_space_create_room to onCreateRoomClick,
                            R.string.teamchat_space_settings to onSettingsClick,
                            R.string.teamchat_space_member_roles to onMemberRolesClick,
                            R.string.teamchat_space_leave to onLeaveClick,
                        ).forEach { (title, onClick) ->
                            DropdownMenuItem(text = { Text(stringResource(title)) }, onClick = {
                                showMenu = false
                                onClick()
                            })
                        }
                    }
                },
            )
        },
    ) { padding ->
        LazyColumn(Modifier.padding(padding).fillMaxWidth()) {
            items(state.children, key = { it.roomId.value }) { room ->
                val joined = room.state == CurrentUserMembership.JOINED
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.fillMaxWidth().clickable(enabled = joined) { onRoomClick(room.roomId) }
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                ) {
                    Column(Modifier.weight(1f)) {
                        Text(room.displayName, style = ElementTheme.typography.fontBodyLgMedium)
                        room.roomTopic?.let { Text(it, color = ElementTheme.colors.textSecondary, maxLines = 1) }
                        if (room.state == CurrentUserMembership.INVITED) inviteActions(room)
                    }
                    if (!joined && room.state != CurrentUserMembership.INVITED) {
                        TextButton(
                            text = stringResource(R.string.teamchat_space_join),
                            onClick = { state.eventSink(SpaceEvent.Join(room)) },
                            showProgress = state.joinActions[room.roomId] == AsyncAction.Loading,
                        )
                    }
                }
            }
        }
    }
}
