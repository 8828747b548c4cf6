package io.element.android.features.invitepeople.impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import io.element.android.features.invitepeople.api.InvitePeopleEvent
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.architecture.runCatchingUpdatingState
import io.element.android.libraries.matrix.api.room.CurrentUserMembership
import io.element.android.libraries.matrix.api.room.roomMembers
import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.launch

/**
 * Invites people into [room]. It suggests the people of the user's direct chats who are neither in
 * the room nor invited to it; the picked ones are invited on the server one by one.
 */
class DefaultInvitePeoplePresenter(
    private val room: JoinedRustRoom,
    private val client: RustMatrixClient,
) : Presenter<DefaultInvitePeopleState> {
    @Composable
    override fun present(): DefaultInvitePeopleState {
        val scope = rememberCoroutineScope()
        val rooms by client.roomListService.allRooms.summaries.collectAsState()
        val membersState by room.baseRoom.membersStateFlow.collectAsState()
        LaunchedEffect(Unit) { room.baseRoom.updateMembers() }
        val suggestions = remember(rooms, membersState) {
            // Until the room's members are known, nobody can be told apart from them.
            val inRoom = membersState.roomMembers()?.filter { it.membership.isActive() }?.map { it.userId }?.toSet()
                ?: return@remember persistentListOf()
            rooms.map { it.info }
                .filter { it.isDm && it.currentUserMembership == CurrentUserMembership.JOINED }
                .flatMap { it.heroes }
                .distinctBy { it.userId }
                .filter { it.userId !in inRoom }
                .toImmutableList()
        }
        val selectedUsers = remember { mutableStateOf(emptyList<MatrixUser>()) }
        val sendInvitesAction = remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }
        val unknownUsers = remember { mutableStateOf(emptyList<MatrixUser>()) }

        fun sendInvites() = scope.launch {
            suspend {
                selectedUsers.value.forEach { room.inviteUserById(it.userId).getOrThrow() }
                selectedUsers.value = emptyList()
                room.baseRoom.updateMembers()
            }.runCatchingUpdatingState(sendInvitesAction)
        }

        fun handleEvent(event: InvitePeopleEvent) {
            when (event) {
                is DefaultInvitePeopleEvent.ToggleUser -> selectedUsers.value = if (selectedUsers.value.any { it.userId == event.user.userId }) {
                    selectedUsers.value.filterNot { it.userId == event.user.userId }
                } else {
                    selectedUsers.value + event.user
                }
                // Sending from the unknown-users modal invites them anyway.
                InvitePeopleEvent.SendInvites -> if (unknownUsers.value.isNotEmpty()) {
                    unknownUsers.value = emptyList()
                    sendInvites()
                } else {
                    scope.launch {
                        val unknown = selectedUsers.value.filter { client.getProfile(it.userId).isFailure }
                        if (unknown.isEmpty()) sendInvites() else unknownUsers.value = unknown
                    }
                }
                DefaultInvitePeopleEvent.DismissUnknownUsersModal -> unknownUsers.value = emptyList()
                DefaultInvitePeopleEvent.RemoveUnknownUsers -> {
                    selectedUsers.value = selectedUsers.value.filterNot { user -> unknownUsers.value.any { it.userId == user.userId } }
                    unknownUsers.value = emptyList()
                }
                InvitePeopleEvent.ClearError -> sendInvitesAction.value = AsyncAction.Uninitialized
                else -> Unit
            }
        }

        return DefaultInvitePeopleState(
            suggestions = suggestions,
            selectedUsers = selectedUsers.value.toImmutableList(),
            sendInvitesAction = sendInvitesAction.value,
            unknownUsers = unknownUsers.value.toImmutableList(),
            eventSink = ::handleEvent,
        )
    }
}
