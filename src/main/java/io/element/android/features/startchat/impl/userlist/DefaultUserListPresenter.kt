package io.element.android.features.startchat.impl.userlist

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.MatrixPatterns
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.room.CurrentUserMembership
import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.matrix.impl.RustMatrixClient
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList

/**
 * Finds people to start a chat with: the people of the user's direct chats whose name or id holds
 * the typed text, and a typed user id as it is (with its profile when the server knows it).
 * [UserListPresenterArgs] always picks one user, so a new pick replaces the last; in [SelectionMode.Multiple]
 * (adding people to a new room) picks add up.
 */
class DefaultUserListPresenter(
    private val client: RustMatrixClient,
    private val userListDataStore: UserListDataStore,
    private val selectionMode: SelectionMode = SelectionMode.Single,
) : Presenter<UserListState> {
    @Composable
    override fun present(): UserListState {
        var searchQuery by remember { mutableStateOf("") }
        var isSearchActive by remember { mutableStateOf(false) }
        val selectedUsers by userListDataStore.selectedUsers().collectAsState()
        val rooms by client.roomListService.allRooms.summaries.collectAsState()
        val searchResults by produceState(persistentListOf(), searchQuery, rooms) {
            val query = searchQuery.trim()
            if (query.isEmpty()) {
                value = persistentListOf()
                return@produceState
            }
            val typedUser = if (MatrixPatterns.isUserId(query)) client.getProfile(UserId(query)).getOrElse { MatrixUser(UserId(query)) } else null
            val dmPeople = rooms.map { it.info }
                .filter { it.isDm && it.currentUserMembership == CurrentUserMembership.JOINED }
                .flatMap { it.heroes }
                .filter { it.userId.value.contains(query, ignoreCase = true) || it.displayName?.contains(query, ignoreCase = true) == true }
            value = (listOfNotNull(typedUser) + dmPeople).distinctBy { it.userId }.filter { it.userId != client.sessionId }.toImmutableList()
        }

        fun handleEvent(event: UserListEvent) {
            when (event) {
                is UpdateSearchQuery -> searchQuery = event.query
                is `UserListEvent$OnSearchActiveChanged` -> isSearchActive = event.active
                is `UserListEvent$AddToSelection` -> {
                    if (selectionMode == SelectionMode.Single) {
                        userListDataStore.selectedUsers().value.forEach(userListDataStore::removeUserFromSelection)
                    }
                    userListDataStore.selectUser(event.matrixUser)
                }
                is `UserListEvent$RemoveFromSelection` -> userListDataStore.removeUserFromSelection(event.matrixUser)
            }
        }

        return UserListState(
            searchQuery = searchQuery,
            searchResults = searchResults,
            selectedUsers = selectedUsers.toImmutableList(),
            isSearchActive = isSearchActive,
            selectionMode = selectionMode,
            eventSink = ::handleEvent,
        )
    }

    /** Metro's factory in the plain form: the session's client; the list's arguments and store come with each list. */
    class MetroFactory(
        @JvmField val client: Provider<*>,
    ) {
        @Suppress("UNUSED_PARAMETER")
        fun create(args: UserListPresenterArgs, userListDataStore: UserListDataStore) =
            DefaultUserListPresenter(client() as RustMatrixClient, userListDataStore)
    }
}
