/*
 * Shows the start-chat screen from StartChatPresenter's state and sends every way out of it to the
 * Callback plugins the node was built with. While composed, it asks the invites API for the
 * session user's status and shows the invite-friends row only when the API's allowed map holds
 * true for that user. A tap on a search result sends StartDM. When the action turns to Success,
 * the node resets it and hands the room id to onOpenRoom. MetroFactory builds the node from its
 * providers, turning the session's UserId into the string the constructor takes.
 */
package io.element.android.features.startchat.impl.root

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.features.createroom.impl.addpeople.PeopleSearchField
import io.element.android.features.createroom.impl.addpeople.UserRow
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.deeplink.impl.usecase.DefaultInviteFriendsUseCase
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.designsystem.theme.components.TopAppBar
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.teamchat.DefaultTeamChatInvitesApi
import io.element.android.services.analytics.api.AnalyticsService

/**
 * The start of a chat: people found by name or user id; a tap opens the direct chat with that person,
 * made first when there is none. Also leads to a new room, to joining a room by its address, to the room directory, and, when the
 * org's invites service lets this account invite, to inviting friends to the app. Written from its graph call.
 */
class StartChatNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: StartChatPresenter,
    @Suppress("unused") private val analyticsService: AnalyticsService,
    private val inviteFriendsUseCase: DefaultInviteFriendsUseCase,
    private val sessionId: String,
    private val invitesApi: DefaultTeamChatInvitesApi,
) : Node(buildContext = buildContext, plugins = plugins) {
    /**
     * Implemented by whoever hosts the node and passed in as a plugin. Each method is called on
     * every matching plugin, so with none a tap does nothing and with two both are told.
     */
    interface Callback : Plugin {
        fun onOpenRoom(roomId: RoomId)
        fun onCreateNewRoom()
        fun onJoinRoomByAddress()
        fun onRoomDirectorySearchClick()
    }

    /**
     * A getter, so the plugin list is filtered again on each use.
     */
    private val callbacks get() = plugins.filterIsInstance<Callback>()

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun View(modifier: Modifier) {
        // The presenter's remembered state lives in this View's composition and is built afresh if
        // the View leaves and comes back.
        val state = presenter.present()
        val context = LocalContext.current
        // The same id keys both the status request and the lookup in the allowed map, so the two
        // agree on which account is meant.
        val userId: SessionId = UserId(sessionId)
        val invitesAllowed by invitesApi.allowed.collectAsState()
        // Runs when the View enters composition, and again only when userId is no longer equal to
        // the previous key.
        LaunchedEffect(userId) { invitesApi.status(userId) }
        // Resetting the action before calling onOpenRoom changes the key back to Uninitialized.
        // This effect then runs once more and does nothing, so the same Success is not acted on
        // twice.
        LaunchedEffect(state.startDmAction) {
            val action = state.startDmAction
            if (action is AsyncAction.Success) {
                state.eventSink(StartChatEvents.CancelStartDM)
                callbacks.forEach { it.onOpenRoom(action.data) }
            }
        }
        Scaffold(
            modifier = modifier,
            topBar = { TopAppBar(title = { Text(stringResource(R.string.screen_start_chat_title)) }) },
        ) { padding ->
            Column(modifier = Modifier.padding(padding).padding(horizontal = 16.dp)) {
                PeopleSearchField(state.userListState)
                TextButton(text = stringResource(R.string.screen_start_chat_new_room), onClick = { callbacks.forEach { it.onCreateNewRoom() } })
                TextButton(text = stringResource(R.string.screen_start_chat_join_room_by_address_action), onClick = { callbacks.forEach { it.onJoinRoomByAddress() } })
                TextButton(text = stringResource(R.string.screen_start_chat_room_directory_action), onClick = { callbacks.forEach { it.onRoomDirectorySearchClick() } })
                // A missing entry, such as an id the map does not hold yet, counts the same as
                // false and hides the row.
                if (invitesAllowed[userId] == true) {
                    TextButton(
                        text = stringResource(R.string.invite_friends_action, state.applicationName),
                        onClick = { inviteFriendsUseCase.execute(context) },
                    )
                }
                // The error line stays while the action is a Failure; this node sends
                // CancelStartDM only after a Success.
                if (state.startDmAction is AsyncAction.Failure) Text(stringResource(R.string.screen_start_chat_error))
                // weight(1f) gives the list the column's remaining height, so the buttons above
                // stay in view as the results grow.
                LazyColumn(modifier = Modifier.weight(1f)) {
                    items(state.userListState.searchResults, key = { it.userId.value }) { user ->
                        UserRow(user, selected = false) { state.eventSink(StartChatEvents.StartDM(user)) }
                    }
                }
            }
        }
    }

    /** The graph's factory: the providers of what the node takes, in its order. */
    class MetroFactory(
        @JvmField val presenter: Provider<*>,
        @JvmField val analyticsService: Provider<*>,
        @JvmField val inviteFriendsUseCase: Provider<*>,
        @JvmField val sessionId: Provider<*>,
        @JvmField val invitesApi: Provider<*>,
    ) {
        /**
         * Each call invokes every provider and casts what it returns, so a provider of another
         * type fails here with a ClassCastException. The session id provider must return a UserId,
         * and its string value is what gets passed.
         */
        fun create(buildContext: BuildContext, plugins: List<Plugin>): StartChatNode = StartChatNode(
            buildContext,
            plugins,
            presenter.invoke() as StartChatPresenter,
            analyticsService.invoke() as AnalyticsService,
            inviteFriendsUseCase.invoke() as DefaultInviteFriendsUseCase,
            (sessionId.invoke() as UserId).value,
            invitesApi.invoke() as DefaultTeamChatInvitesApi,
        )
    }
}
