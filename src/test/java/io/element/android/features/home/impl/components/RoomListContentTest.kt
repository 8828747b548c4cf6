/*
 * Drives the home room list from a real signed-up account to the ContentState composable. Rooms
 * are created and synced, and a RoomListPresenter built by roomListPresenter is presented inside
 * composition so its state redraws the list. The first test waits for the synced rooms to appear
 * and checks that tapping a row reports that room's id. The second writes list settings before
 * presenting and waits until the state reflects them. It then narrows the list with the Invites
 * filter, sends unread, mute and favourite events through the sink, and polls the room's info
 * until all three hold.
 */
package io.element.android.features.home.impl.components

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.home.impl.datasource.RoomListDataSource
import io.element.android.features.home.impl.roomListRoomSummaryFactory
import io.element.android.features.home.impl.roomListSearchPresenter
import io.element.android.features.home.impl.filters.RoomListFiltersPresenter
import io.element.android.features.home.impl.roomlist.RoomListContentState
import io.element.android.features.home.impl.roomlist.RoomListEvent
import io.element.android.features.home.impl.noBatteryBanner
import io.element.android.features.home.impl.noFullScreenIntentBanner
import io.element.android.features.home.impl.roomlist.RoomListPresenter
import io.element.android.libraries.matrix.impl.media.RustMediaPreviewService
import io.element.android.libraries.matrix.api.room.RoomNotificationMode
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import io.element.android.libraries.preferences.impl.store.teamChatCompactListKey
import androidx.datastore.preferences.core.edit
import io.element.android.features.home.impl.spacefilters.SpaceFiltersState
import io.element.android.features.joinroom.impl.acceptDeclineInvitePresenter
import io.element.android.features.leaveroom.impl.leaveRoomPresenter
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.impl.StandInAccounts
import kotlinx.collections.immutable.persistentSetOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import io.element.android.libraries.teamchat.DefaultTeamChatDeletedChats
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenChats
import io.element.android.libraries.teamchat.DefaultTeamChatTravelMode

@RunWith(RobolectricTestRunner::class)
class RoomListContentTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Both tests reach this one store through roomListPresenter. The second test writes the
     * compact-list key here, so the presenter must read this same instance.
     */
    private val appPreferences = DefaultAppPreferencesStore(DefaultPreferencesDataStoreFactory(context))

    /**
     * Each call builds fresh collaborators around the given client, except appPreferences, which
     * is shared. The two banner arguments are noBatteryBanner and noFullScreenIntentBanner.
     */
    private fun roomListPresenter(client: RustMatrixClient) = RoomListPresenter(
        client,
        leaveRoomPresenter(context, client),
        RoomListDataSource(client, roomListRoomSummaryFactory(context, client), DefaultTeamChatDeletedChats(context)),
        roomListSearchPresenter(context, client),
        RoomListFiltersPresenter(),
        appPreferences,
        RustMediaPreviewService(client),
        noBatteryBanner,
        noFullScreenIntentBanner,
        DefaultTeamChatTravelMode(context, DefaultTeamChatHiddenChats(context)),
        acceptDeclineInvitePresenter(context, client),
    )

    @Test
    fun `the room list shows the joined rooms and a tap opens one`() {
        val accounts = StandInAccounts(context)
        val alice = runBlocking { accounts.signUp("alice") }
        // Sync starts only after both rooms exist. The block returns the Notes id, which is the
        // one the tap should report.
        val notes = runBlocking {
            alice.createRoom("Lunch", null, false, emptyList()).getOrThrow()
            alice.createRoom("Notes", null, false, emptyList()).getOrThrow().also { alice.syncService.startSync().getOrThrow() }
        }
        val presenter = roomListPresenter(alice)
        var opened: RoomId? = null
        // The presenter is called inside composition, so each new state it produces recomposes the
        // list as sync delivers rooms.
        showContent {
            val state = presenter.present()
            ElementTheme {
                ContentState(
                    state = state.contentState, hasSpaces = false, padding = PaddingValues(), filtersState = state.filtersState,
                    spaceFiltersState = SpaceFiltersState.Disabled, onItemEvent = state.eventSink, onCreateClick = {}, onSearchClick = {},
                    onSpaceClick = {}, onRoomSelected = { opened = it.roomId }, searchQuery = "", onRoomsFilterClick = {}, onFiltersClick = {},
                    hasFilters = false, lazyListState = rememberLazyListState(), isExpanded = false, selectedIds = persistentSetOf(),
                )
            }
        }
        // Rooms arrive asynchronously through sync. Waiting for Notes keeps the assertions from
        // running before the list is drawn. Lunch is then checked without a wait of its own.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Notes").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Lunch").assertExists()
        rule.onNodeWithText("Notes").performClick()
        assertEquals(notes, opened)
        // Stops the sync started above so it does not keep running past the test.
        runBlocking { alice.syncService.stopSync() }
    }

    @Test
    fun `the list follows the account's list settings, its filter row narrows it, and a row's unread, mute and favourite events reach the room`() {
        val accounts = StandInAccounts(context)
        val alice = runBlocking { accounts.signUp("alice") }
        val bob = runBlocking { accounts.signUp("bob") }
        // Both settings are written before the presenter exists, so its first state can already
        // carry them. Bob's Project room invites Alice, which gives her one invite next to her
        // joined Team room.
        val team = runBlocking {
            appPreferences.store.edit { it[teamChatCompactListKey] = true }
            RustMediaPreviewService(alice).setHideInviteAvatars(true).getOrThrow()
            bob.createRoom("Project", null, false, listOf(alice.sessionId)).getOrThrow()
            alice.createRoom("Team", null, false, emptyList()).getOrThrow().also { alice.syncService.startSync().getOrThrow() }
        }
        val presenter = roomListPresenter(alice)
        var rooms: RoomListContentState.Rooms? = null
        // Both are reassigned on every composition, so the test can read the latest state and send
        // events from outside the UI.
        var sink: (RoomListEvent) -> Unit = {}
        showContent {
            val state = presenter.present()
            rooms = state.contentState as? RoomListContentState.Rooms
            sink = state.eventSink
            ElementTheme {
                ContentState(
                    state = state.contentState, hasSpaces = false, padding = PaddingValues(), filtersState = state.filtersState,
                    spaceFiltersState = SpaceFiltersState.Disabled, onItemEvent = state.eventSink, onCreateClick = {}, onSearchClick = {},
                    onSpaceClick = {}, onRoomSelected = {}, searchQuery = "", onRoomsFilterClick = {}, onFiltersClick = {},
                    hasFilters = false, lazyListState = rememberLazyListState(), isExpanded = false, selectedIds = persistentSetOf(),
                )
            }
        }
        // Waits until the state shows hidden invite avatars, the compact list and both rooms (the
        // joined Team and the Project invite). The longer timeout leaves room for sync to deliver
        // both.
        rule.waitUntil(15_000) { rooms?.run { hideInvitesAvatars && isCompactList && summaries.size == 2 } == true }
        // This row is taken before filtering, because the Invites filter removes Team from the
        // list.
        val teamRow = rooms!!.summaries.single { it.roomId == team }
        // Filtering to invites drops the joined Team row and keeps the Project invite.
        rule.onNodeWithText("Invites").performClick()
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Team").fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText("Project").assertExists()

        // These events go straight to the sink, not through clicks, and their effects are checked
        // together below.
        sink(RoomListEvent.MarkAsUnread(team))
        sink(RoomListEvent.SetRoomIsMuted(team, true))
        // The row's favourite action (the first commit's lambda, id 7) tags the room.
        RoomSummaryRowLambda8(7, teamRow) { sink(it as RoomListEvent) }.invoke()
        rule.waitUntil(5_000) {
            // Each poll opens the room, reads the current value of its info flow and closes it
            // through use.
            val info = runBlocking { alice.getRoom(team)!!.use { it.roomInfoFlow.value } }
            // All three must hold at once: marked unread, muted by the user and tagged as
            // favourite.
            info.isMarkedUnread && info.userDefinedNotificationMode == RoomNotificationMode.MUTE && info.isFavorite
        }
        runBlocking { alice.syncService.stopSync() }
    }
}
