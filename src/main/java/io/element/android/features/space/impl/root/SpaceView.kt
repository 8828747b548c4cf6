/*
 * SpaceView draws the screen from SpaceState and sends what the user does either to
 * state.eventSink as a SpaceEvent or to the callbacks it is given, so it keeps no screen state of
 * its own except whether the top bar's menu is open. Manage mode changes several things at once:
 * the top bar, which rows take a tap, the checkboxes, the hidden Join buttons and what the back
 * press does. Every dialog and sheet is driven by a value of the state: the topic viewer by
 * topicViewerState, the decline confirmation by acceptDeclineInviteState, the join error by
 * joinActions, and the removal dialogs by removeRoomsAction, inside ManageModeTopBar.
 */
package io.element.android.features.space.impl.root

import androidx.activity.compose.BackHandler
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
import io.element.android.features.invite.api.acceptdecline.AcceptDeclineInviteEvent
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.components.dialogs.ConfirmationDialog
import io.element.android.libraries.designsystem.components.dialogs.ErrorDialog
import io.element.android.libraries.designsystem.theme.components.Checkbox
import io.element.android.libraries.designsystem.theme.components.ModalBottomSheet
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.designsystem.theme.components.TopAppBar
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.room.CurrentUserMembership
import io.element.android.libraries.matrix.api.spaces.SpaceRoom

/**
 * A space's rooms: a joined room opens on a tap, a room the user is invited to shows [inviteActions], the others offer
 * to join. The top bar's menu adds rooms, creates one, manages the rooms, opens the settings or the members' roles, or
 * leaves the space. In manage mode a tap picks a room, and the top bar removes the picked ones from the space.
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
    // The menu's open flag is kept here rather than in SpaceState; remember keeps it across
    // recompositions but not across a configuration change, so a rotation closes the menu.
    var showMenu by remember { mutableStateOf(false) }
    // The handler is enabled only in manage mode, so there a back press leaves manage mode and
    // stays on the screen; outside manage mode it is disabled and the back press goes to whatever
    // handles back around this screen.
    BackHandler(enabled = state.isManageMode) { state.eventSink(SpaceEvent.ExitManageMode) }
    Scaffold(
        modifier = modifier,
        topBar = {
            if (state.isManageMode) ManageModeTopBar(state) else TopAppBar(
                title = { Text(state.spaceName.orEmpty()) },
                navigationIcon = { BackButton(onClick = onBackClick) },
                actions = {
                    TextButton(text = stringResource(R.string.teamchat_space_menu), onClick = { showMenu = true })
                    DropdownMenu(expanded = showMenu, onDismissRequest = { showMenu = false }) {
                        // Each pair is a string resource and its action, and the list's order is
                        // the menu's order. Each item closes the menu before it runs its action.
                        // Manage rooms is the one item that sends a SpaceEvent instead of calling
                        // a callback.
                        listOf(
                            R.string.teamchat_space_add_rooms to onAddRoomsClick,
                            R.string.teamchat_space_create_room to onCreateRoomClick,
                            R.string.teamchat_space_manage_rooms to { state.eventSink(SpaceEvent.EnterManageMode) },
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
            // The topic row appears only when spaceTopic is not null; an empty topic still makes
            // an empty row. It is cut to two lines, and a tap sends ShowTopicViewer with the whole
            // topic so the bottom sheet can show all of it.
            state.spaceTopic?.let { topic ->
                item {
                    Text(
                        text = topic,
                        color = ElementTheme.colors.textSecondary,
                        maxLines = 2,
                        modifier = Modifier.fillMaxWidth()
                            .clickable { state.eventSink(SpaceEvent.ShowTopicViewer(topic)) }
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                    )
                }
            }
            // Rows are keyed by the room id's string, so a row keeps its identity when the list is
            // reordered. The keys must be unique: LazyColumn rejects two children with the same
            // id.
            items(state.children, key = { it.roomId.value }) { room ->
                val joined = room.state == CurrentUserMembership.JOINED
                // The row takes a tap only when the room is joined or manage mode is on. Outside
                // manage mode, an invited room or one not joined ignores taps on the row and is
                // reached through its invite actions or its Join button.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.fillMaxWidth()
                        .clickable(enabled = joined || state.isManageMode) {
                            // The tap goes to a SpaceViewLambda5 built from 0, the state and a
                            // function that passes the room's id to onRoomClick; it is then
                            // invoked with this row's room.
                            SpaceViewLambda5(0, state, { spaceRoom: SpaceRoom -> onRoomClick(spaceRoom.roomId) }).invoke(room)
                        }
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                ) {
                    // The checkbox is shown only in manage mode and is checked when the room's id
                    // is in selectedRoomIds. With onCheckedChange set to null it has no click
                    // handling of its own, so a tap on it lands on the row's clickable.
                    if (state.isManageMode) Checkbox(checked = room.roomId in state.selectedRoomIds, onCheckedChange = null)
                    Column(Modifier.weight(1f)) {
                        Text(room.displayName, style = ElementTheme.typography.fontBodyLgMedium)
                        room.roomTopic?.let { Text(it, color = ElementTheme.colors.textSecondary, maxLines = 1) }
                        // Only rooms with the INVITED membership get the inviteActions slot, which
                        // is drawn under the room's name and topic.
                        if (room.state == CurrentUserMembership.INVITED) inviteActions(room)
                    }
                    // Join is offered only for a room that is neither joined nor invited, and
                    // never in manage mode. Its spinner shows while joinActions holds Loading for
                    // this room's id; a room with no entry gets null, which is not Loading, so it
                    // shows no spinner.
                    if (!joined && room.state != CurrentUserMembership.INVITED && !state.isManageMode) {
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
    (state.topicViewerState as? TopicViewerState.Shown)?.let { shown ->
        TopicViewerBottomSheet(shown, onClose = SpaceViewLambda3(state, 0))
    }
    // The decline confirmation belongs to the invite feature's own state: while
    // inviteToConfirmDecline is not null the dialog shows, and both of its buttons go to that
    // state's eventSink, not to SpaceEvent.
    val acceptDecline = state.acceptDeclineInviteState
    acceptDecline.inviteToConfirmDecline?.let { invite ->
        ConfirmationDialog(
            content = stringResource(R.string.teamchat_home_decline_invite_title, invite.roomName),
            onSubmitClick = { acceptDecline.eventSink(AcceptDeclineInviteEvent.ConfirmDeclineInvite) },
            onDismiss = { acceptDecline.eventSink(AcceptDeclineInviteEvent.CancelDeclineInvite) },
            submitText = stringResource(R.string.teamchat_home_decline_invite),
            destructiveSubmit = true,
        )
    }
    // A join the server refused is told; OK forgets it, so the room's Join can be tried again.
    if (state.joinActions.values.any { it is AsyncAction.Failure }) {
        // One dialog stands for any number of failed joins; its OK sends ClearFailures, which
        // forgets all of them at once.
        ErrorDialog(content = stringResource(R.string.teamchat_space_join_failed), onSubmit = { state.eventSink(SpaceEvent.ClearFailures) })
    }
}

/** The space's whole topic, in a sheet that [onClose] closes. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TopicViewerBottomSheet(topicViewerState: TopicViewerState.Shown, onClose: () -> Unit, modifier: Modifier = Modifier) {
    // Swiping the sheet away or tapping outside it calls onClose; the sheet stays open for as long
    // as the caller keeps showing it.
    ModalBottomSheet(onDismissRequest = onClose, modifier = modifier) {
        Text(topicViewerState.topic, modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp))
    }
}

/** Manage mode's top bar: how many rooms are picked, leaving the mode, and removing the picked rooms. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ManageModeTopBar(state: SpaceState) {
    // The title shows how many rooms are picked; for example three picks put 3 into the string.
    // Remove is disabled when nothing is picked and shows a spinner while the removal is Loading.
    TopAppBar(
        title = { Text(stringResource(R.string.teamchat_space_manage_selected, state.selectedRoomIds.size)) },
        navigationIcon = { BackButton(onClick = { state.eventSink(SpaceEvent.ExitManageMode) }) },
        actions = {
            TextButton(
                text = stringResource(R.string.teamchat_space_manage_remove),
                onClick = { state.eventSink(SpaceEvent.RemoveSelectedRooms) },
                enabled = state.selectedRoomIds.isNotEmpty(),
                showProgress = state.removeRoomsAction == AsyncAction.Loading,
            )
        },
    )
    // These dialogs hang off the top bar, so they can appear only in manage mode.
    // ConfirmingNoParams asks before the removal goes ahead, Failure reports that it failed, and
    // both end with ClearRemoveAction; any other state shows no dialog.
    when (state.removeRoomsAction) {
        AsyncAction.ConfirmingNoParams -> ConfirmationDialog(
            content = stringResource(R.string.teamchat_space_manage_remove_confirm),
            onSubmitClick = { state.eventSink(SpaceEvent.ConfirmRoomRemoval) },
            onDismiss = { state.eventSink(SpaceEvent.ClearRemoveAction) },
            submitText = stringResource(R.string.teamchat_space_manage_remove),
            destructiveSubmit = true,
        )
        is AsyncAction.Failure -> ErrorDialog(
            content = stringResource(R.string.teamchat_space_manage_remove_failed),
            onSubmit = { state.eventSink(SpaceEvent.ClearRemoveAction) },
        )
        else -> Unit
    }
}
