package io.element.android.features.invitepeople.impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import app.teamchat.android.R
import dev.zacsweers.metro.Provider
import io.element.android.features.invitepeople.api.InvitePeopleEvent
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.architecture.runCatchingUpdatingState
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.api.core.MatrixPatterns
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.room.CurrentUserMembership
import io.element.android.libraries.matrix.api.room.roomMembers
import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.usersearch.impl.MatrixUserRepository
import io.element.android.services.apperror.impl.DefaultAppErrorStateService
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Invites people into [room], or, with no room yet (a room being created), picks the people to invite. It
 * suggests the people of the user's direct chats who are neither in the room nor invited to it, and searches
 * people by name or user id; the picked ones are invited on the server one by one, in the session's scope so that
 * leaving the screen does not stop the sending; a failed sending is shown over the app by [appErrorStateService].
 */
class DefaultInvitePeoplePresenter(
    private val room: JoinedRustRoom?,
    private val userRepository: MatrixUserRepository,
    private val dispatchers: CoroutineDispatchers,
    private val sessionCoroutineScope: CoroutineScope,
    private val appErrorStateService: DefaultAppErrorStateService,
    private val client: RustMatrixClient,
) : Presenter<DefaultInvitePeopleState> {
    @Composable
    override fun present(): DefaultInvitePeopleState {
        val scope = rememberCoroutineScope()
        val rooms by client.roomListService.allRooms.summaries.collectAsState()
        val membersState = room?.baseRoom?.membersStateFlow?.collectAsState()?.value
        LaunchedEffect(Unit) { room?.baseRoom?.updateMembers() }
        // Until the room's members are known, nobody can be told apart from them; a new room has none.
        val inRoom = if (room == null) {
            emptySet()
        } else {
            membersState?.roomMembers()?.filter { it.membership.isActive() }?.map { it.userId }?.toSet()
        }
        val dmPeople = remember(rooms) {
            rooms.map { it.info }
                .filter { it.isDm && it.currentUserMembership == CurrentUserMembership.JOINED }
                .flatMap { it.heroes }
                .distinctBy { it.userId }
        }
        val suggestions = remember(dmPeople, inRoom) {
            inRoom?.let { members -> dmPeople.filter { it.userId !in members }.toImmutableList() } ?: persistentListOf()
        }
        var searchQuery by remember { mutableStateOf("") }
        var isSearchActive by remember { mutableStateOf(false) }
        val searchResults by produceState(persistentListOf(), searchQuery, dmPeople, inRoom) {
            val query = searchQuery.trim()
            value = if (query.isEmpty() || inRoom == null) {
                persistentListOf()
            } else {
                withContext(dispatchers.io) {
                    val typedUser = if (MatrixPatterns.isUserId(query)) {
                        userRepository.client.getProfile(UserId(query)).getOrElse { MatrixUser(UserId(query)) }
                    } else {
                        null
                    }
                    val matching = dmPeople.filter { it.userId.value.contains(query, ignoreCase = true) || it.displayName?.contains(query, ignoreCase = true) == true }
                    (listOfNotNull(typedUser) + matching + userRepository.search(query).getOrDefault(emptyList())).distinctBy { it.userId }
                        .filter { it.userId != client.sessionId && it.userId !in inRoom }
                        .toImmutableList()
                }
            }
        }
        val selectedUsers = remember { mutableStateOf(emptyList<MatrixUser>()) }
        val sendInvitesAction = remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }
        val unknownUsers = remember { mutableStateOf(emptyList<MatrixUser>()) }

        fun sendInvites(room: JoinedRustRoom) = sessionCoroutineScope.launch {
            suspend {
                selectedUsers.value.forEach { room.inviteUserById(it.userId).getOrThrow() }
                selectedUsers.value = emptyList()
                room.baseRoom.updateMembers()
            }.runCatchingUpdatingState(sendInvitesAction)
                .onFailure { appErrorStateService.showError(R.string.dialog_title_error, R.string.teamchat_invite_people_failed) }
        }

        fun handleEvent(event: InvitePeopleEvent) {
            when (event) {
                is DefaultInvitePeopleEvent.ToggleUser -> selectedUsers.value = if (selectedUsers.value.any { it.userId == event.user.userId }) {
                    selectedUsers.value.filterNot { it.userId == event.user.userId }
                } else {
                    selectedUsers.value + event.user
                }
                is DefaultInvitePeopleEvent.UpdateSearchQuery -> searchQuery = event.query
                is DefaultInvitePeopleEvent.OnSearchActiveChanged -> isSearchActive = event.active
                // Sending from the unknown-users modal invites them anyway. A room being created has nothing to send to yet.
                InvitePeopleEvent.SendInvites -> if (room == null) {
                    Unit
                } else if (unknownUsers.value.isNotEmpty()) {
                    unknownUsers.value = emptyList()
                    sendInvites(room)
                } else {
                    scope.launch {
                        val unknown = selectedUsers.value.filter { client.getProfile(it.userId).isFailure }
                        if (unknown.isEmpty()) sendInvites(room) else unknownUsers.value = unknown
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
            searchQuery = searchQuery,
            searchResults = searchResults,
            isSearchActive = isSearchActive,
            selectedUsers = selectedUsers.value.toImmutableList(),
            sendInvitesAction = sendInvitesAction.value,
            unknownUsers = unknownUsers.value.toImmutableList(),
            eventSink = ::handleEvent,
        )
    }

    /** The room to invite into, or none while a room is being created. */
    fun interface Factory {
        fun create(room: JoinedRustRoom?): DefaultInvitePeoplePresenter

        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(room: JoinedRustRoom?): DefaultInvitePeoplePresenter = delegateFactory.create(room)
        }
    }

    class MetroFactory(
        @JvmField val userRepository: Provider<*>,
        @JvmField val dispatchers: Provider<*>,
        @JvmField val sessionCoroutineScope: Provider<*>,
        @JvmField val appErrorStateService: Provider<*>,
        @JvmField val client: Provider<*>,
    ) {
        fun create(room: JoinedRustRoom?): DefaultInvitePeoplePresenter = DefaultInvitePeoplePresenter(
            room,
            userRepository() as MatrixUserRepository,
            dispatchers() as CoroutineDispatchers,
            sessionCoroutineScope() as CoroutineScope,
            appErrorStateService() as DefaultAppErrorStateService,
            client() as RustMatrixClient,
        )
    }
}
