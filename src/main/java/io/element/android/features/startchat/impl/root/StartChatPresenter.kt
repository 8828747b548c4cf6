/*
 * Builds the start-chat state on each composition. It runs one user-list presenter and, beside it,
 * a search in the session's user repository on the same query, then merges both result lists.
 * StartDM runs DefaultStartDMAction in the composition's coroutine scope and records its progress
 * in startDmAction. CancelStartDM puts that action back to Uninitialized. MetroFactory is the
 * graph's factory and takes one provider for each of the four dependencies.
 */
package io.element.android.features.startchat.impl.root

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.startchat.impl.DefaultStartDMAction
import io.element.android.features.startchat.impl.userlist.`DefaultUserListPresenter$DefaultUserListFactory$Impl`
import io.element.android.features.startchat.impl.userlist.UserListDataStore
import io.element.android.features.startchat.impl.userlist.UserListPresenterArgs
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.architecture.runCatchingUpdatingState
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.usersearch.impl.MatrixUserRepository
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.launch

/**
 * The start-chat screen's presenter: people are searched in the user list the graph's factory makes, and a pick opens
 * the direct chat with that person ([DefaultStartDMAction]); the session's user repository adds the people whose name holds
 * the search.
 */
class StartChatPresenter(
    private val userListFactory: `DefaultUserListPresenter$DefaultUserListFactory$Impl`,
    private val userRepository: MatrixUserRepository,
    private val startDMAction: DefaultStartDMAction,
    private val buildMeta: BuildMeta,
) : Presenter<StartChatState> {
    @Composable
    override fun present(): StartChatState {
        // Remembered without keys: there is one list presenter, with a fresh store, for each stay
        // in composition, so picked users are not shared with any other list.
        val userListPresenter = remember { userListFactory.create(UserListPresenterArgs(), UserListDataStore()) }
        val userListState = userListPresenter.present()
        // Keyed on the query, so a new query cancels the running search and starts another. The
        // query is trimmed: "  ali " searches "ali", and a blank query gives an empty list without
        // a request. A failed search also gives an empty list.
        val found by produceState(emptyList<MatrixUser>(), userListState.searchQuery) {
            val query = userListState.searchQuery.trim()
            value = if (query.isEmpty()) emptyList() else userRepository.search(query).getOrDefault(emptyList())
        }
        val startDmAction: MutableState<AsyncAction<RoomId>> = remember { mutableStateOf(AsyncAction.Uninitialized) }
        // Leaving composition cancels this scope, and with it any DM start still running.
        val scope = rememberCoroutineScope()

        fun handleEvent(event: StartChatEvents) {
            when (event) {
                is StartChatEvents.StartDM -> scope.launch {
                    // getOrThrow turns a failed Result into a thrown error that
                    // runCatchingUpdatingState records as the action's state. A returned room id
                    // becomes the Success data the node opens.
                    suspend { startDMAction(event.user.userId).getOrThrow() }.runCatchingUpdatingState(startDmAction)
                }
                StartChatEvents.CancelStartDM -> startDmAction.value = AsyncAction.Uninitialized
            }
        }

        // distinctBy keeps the first entry for each user id, so the list presenter's entry wins:
        // if both lists hold the same user id, the repository's copy is dropped. The session's own
        // user is then removed from the merged list, which is rebuilt on every composition.
        return StartChatState(
            applicationName = buildMeta.applicationName,
            userListState = userListState.copy(
                searchResults = (userListState.searchResults + found).distinctBy { it.userId }
                    .filter { it.userId != userRepository.client.sessionId }.toImmutableList(),
            ),
            startDmAction = startDmAction.value,
            eventSink = ::handleEvent,
        )
    }

    class MetroFactory(
        private val userListFactory: Provider<out `DefaultUserListPresenter$DefaultUserListFactory$Impl`>,
        private val userRepository: Provider<out MatrixUserRepository>,
        private val startDMAction: Provider<out DefaultStartDMAction>,
        private val buildMeta: Provider<out BuildMeta>,
    ) : Factory<StartChatPresenter> {
        /**
         * Asks each provider for an instance on every call, then builds the presenter through
         * newInstance.
         */
        override fun invoke(): StartChatPresenter =
            newInstance(userListFactory.invoke(), userRepository.invoke(), startDMAction.invoke(), buildMeta.invoke())

        companion object {
            fun create(
                userListFactory: Provider<out `DefaultUserListPresenter$DefaultUserListFactory$Impl`>,
                userRepository: Provider<out MatrixUserRepository>,
                startDMAction: Provider<out DefaultStartDMAction>,
                buildMeta: Provider<out BuildMeta>,
            ) = MetroFactory(userListFactory, userRepository, startDMAction, buildMeta)

            fun newInstance(
                userListFactory: `DefaultUserListPresenter$DefaultUserListFactory$Impl`,
                userRepository: MatrixUserRepository,
                startDMAction: DefaultStartDMAction,
                buildMeta: BuildMeta,
            ) = StartChatPresenter(userListFactory, userRepository, startDMAction, buildMeta)
        }
    }
}
