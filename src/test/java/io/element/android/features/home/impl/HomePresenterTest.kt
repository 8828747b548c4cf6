/*
 * Builds Home's presenter, with its room list, search and row factory, from a signed-in
 * RustMatrixClient, and tests it under Robolectric. Most tests sign up accounts through
 * StandInAccounts, create rooms and only then start the signed-in account's sync, so the room list
 * loads rooms that already exist. They then drive the presenter in one of two ways: a moleculeFlow
 * whose predicate both inspects each emitted state and sends events from it, or HomeView put on
 * screen and queried through the compose rule. Tests that start sync stop it at their end, and the
 * shared updater counts every update check.
 */
package io.element.android.features.home.impl

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.showContent
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.features.home.impl.filters.RoomListFilter
import io.element.android.features.home.impl.filters.RoomListFiltersEvent
import io.element.android.features.home.impl.filters.RoomListFiltersPresenter
import io.element.android.features.home.impl.datasource.RoomListDataSource
import io.element.android.features.home.impl.datasource.RoomListRoomSummaryFactory
import io.element.android.features.home.impl.search.RoomListSearchDataSource
import io.element.android.features.home.impl.search.RoomListSearchPresenter
import io.element.android.features.home.impl.model.RoomListRoomSummary
import io.element.android.features.home.impl.model.RoomSummaryDisplayType
import io.element.android.features.home.impl.roomlist.RoomListContentState
import io.element.android.features.home.impl.roomlist.RoomListEvent
import io.element.android.features.home.impl.roomlist.RoomListPresenter
import io.element.android.features.joinroom.impl.acceptDeclineInvitePresenter
import io.element.android.features.leaveroom.impl.leaveRoomPresenter
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.push.api.battery.BatteryOptimizationState
import io.element.android.libraries.fullscreenintent.api.FullScreenIntentPermissionsState
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenChats
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.dateformatter.impl.DefaultDateFormatter
import io.element.android.libraries.eventformatter.impl.DefaultRoomLatestEventFormatter
import io.element.android.libraries.eventformatter.impl.ProfileChangeContentFormatter
import io.element.android.libraries.eventformatter.impl.RoomMembershipContentFormatter
import io.element.android.libraries.eventformatter.impl.StateContentFormatter
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkParser
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.teamchat.DefaultTeamChatDisappearingMessages
import io.element.android.libraries.teamchat.DefaultTeamChatNicknames
import io.element.android.libraries.teamchat.DefaultTeamChatNicknamesStore
import io.element.android.libraries.teamchat.DefaultTeamChatTravelMode
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider
import io.element.android.libraries.matrix.impl.media.RustMediaPreviewService
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.MutableStateFlow
import io.element.android.features.teamchatupdate.impl.TeamChatUpdater
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import io.element.android.libraries.teamchat.DefaultTeamChatDeletedChats

/** Home's presenter over [client]'s rooms, as the session's graph makes it; also used by the signed-in flow's test. */
internal fun homePresenter(
    context: Context,
    client: RustMatrixClient,
    updater: TeamChatUpdater,
    appPreferences: DefaultAppPreferencesStore = DefaultAppPreferencesStore(DefaultPreferencesDataStoreFactory(context)),
) = HomePresenter(
    RoomListPresenter(client, leaveRoomPresenter(context, client), RoomListDataSource(client, roomListRoomSummaryFactory(context, client), DefaultTeamChatDeletedChats(context)),
    roomListSearchPresenter(context, client), RoomListFiltersPresenter(),
        appPreferences, RustMediaPreviewService(client), noBatteryBanner, noFullScreenIntentBanner,
        DefaultTeamChatTravelMode(context, DefaultTeamChatHiddenChats(context)), acceptDeclineInvitePresenter(context, client)),
    DefaultTeamChatHiddenChats(context),
    client.sessionId,
    updater,
    SnackbarDispatcher(),
)

/** The room list's row factory as the session's graph makes it, over [client]'s nicknames. */
internal fun roomListRoomSummaryFactory(context: Context, client: RustMatrixClient): RoomListRoomSummaryFactory {
    // One string provider feeds the latest-event formatter and every content formatter inside it,
    // so all of them resolve text from the same Android resources.
    val strings = AndroidStringProvider(context.resources)
    // A single nicknames instance goes both to the latest-event formatter and to the factory
    // itself, so row names and last-message previews read the same store for this session.
    val nicknames = DefaultTeamChatNicknames(DefaultTeamChatNicknamesStore(context), client.sessionId)
    return RoomListRoomSummaryFactory(
        DefaultDateFormatter(),
        DefaultRoomLatestEventFormatter(
            strings, RoomMembershipContentFormatter(client, strings), ProfileChangeContentFormatter(strings), StateContentFormatter(strings),
            DefaultPermalinkParser(), nicknames,
        ),
        DefaultTeamChatDisappearingMessages(context, DatabaseSessionStore(context)),
        nicknames,
    )
}

/** Home's search over [client]'s rooms, its data source made in the searching screen's scope. */
internal fun roomListSearchPresenter(context: Context, client: RustMatrixClient): RoomListSearchPresenter {
    // The hidden-chats instance is made once, and each search data source and its travel mode
    // share it.
    val hiddenChats = DefaultTeamChatHiddenChats(context)
    // The lambda runs with the searching screen's scope, and each call builds a fresh data source
    // and a fresh row factory, so nothing from one search scope is reused in the next.
    return RoomListSearchPresenter { scope ->
        RoomListSearchDataSource(
            scope, client.roomListService, CoroutineDispatchers(), roomListRoomSummaryFactory(context, client), client.sessionId,
            hiddenChats, DefaultTeamChatNicknames(DefaultTeamChatNicknamesStore(context), client.sessionId), client,
            DefaultTeamChatTravelMode(context, hiddenChats),
        )
    }
}

/**
 * Robolectric supplies the Android application context and resources that the presenter's
 * preference, nickname and session stores are built on.
 */
@RunWith(RobolectricTestRunner::class)
class HomePresenterTest {
    /**
     * The rule starts without content. The view tests put HomeView on screen through showContent
     * and then find and click nodes with this rule.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Each test's presenter gets this class's updater, so any update check the home screen asks
     * for shows up in updateChecks.
     */
    private fun homePresenter(client: RustMatrixClient) = homePresenter(context, client, updater)

    /**
     * JUnit makes a new test-class instance for each test, so the count starts at zero in every
     * test.
     */
    private var updateChecks = 0

    /** The app's updater as the home screen sees it: a check asked for is counted. */
    private val updater = object : TeamChatUpdater {
        // An update is available from the start, no update is required, and awaitRequiredUpdate
        // returns null at once, so nothing waits on a required update.
        override val availableUpdate = MutableStateFlow<String?>("2.0")
        override val requiredUpdate = MutableStateFlow<String?>(null)
        override suspend fun awaitRequiredUpdate(): String? = null
        // Asking for a check has no effect other than raising the count that the navigation test
        // asserts.
        override fun checkForUpdateNow() {
            updateChecks++
        }
    }

    @Test
    fun `the room list shows joined rooms and invites, and accepting an invite joins the room`() = runBlocking {
        // Alice owns Notes and is invited to Project. Bob also owns "Bob only", which Alice is
        // neither in nor invited to, so it must never appear in her list.
        val accounts = StandInAccounts(context)
        val alice = accounts.signUp("alice")
        val bob = accounts.signUp("bob")
        alice.createRoom("Notes", null, false, emptyList()).getOrThrow()
        val project = bob.createRoom("Project", null, false, listOf(alice.sessionId)).getOrThrow()
        bob.createRoom("Bob only", null, false, emptyList()).getOrThrow()
        alice.syncService.startSync().getOrThrow()
        val presenter = homePresenter(alice)
        // Holds the first two-row snapshot, mapping each row's name to its display type.
        val rows = mutableListOf<Map<String?, RoomSummaryDisplayType>>()
        // Fails the test if the awaited state does not arrive within 5,000 ms.
        withTimeout(5_000) {
            // The predicate runs once per emitted state, and returns false until the content is a
            // room list.
            moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.first { state ->
                val content = state.roomListState.contentState as? RoomListContentState.Rooms ?: return@first false
                val shown = content.summaries.associate { it.name to it.displayType }
                // This branch runs only once: the first time both rows show, the snapshot is
                // stored and the accept is sent. Because rows is no longer empty afterwards, no
                // second accept is ever sent.
                if (rows.isEmpty() && shown.size == 2) {
                    rows += shown
                    state.roomListState.eventSink(RoomListEvent.AcceptInvite(content.summaries.first { it.roomId == project }))
                }
                // Collection ends once Project, after the accept, shows as a joined room.
                rows.isNotEmpty() && shown["Project"] == RoomSummaryDisplayType.ROOM
            }
        }
        // Using single() also checks that the snapshot was taken only once.
        assertEquals(mapOf("Notes" to RoomSummaryDisplayType.ROOM, "Project" to RoomSummaryDisplayType.INVITE), rows.single())
        alice.syncService.stopSync()
        // Ending with Unit makes runBlocking return Unit, so the test method's return type is void
        // as JUnit requires.
        Unit
    }

    @Test
    fun `a row marked unread is marked read again`() = runBlocking {
        val alice = StandInAccounts(context).signUp("alice")
        val notes = alice.createRoom("Notes", null, false, emptyList()).getOrThrow()
        alice.syncService.startSync().getOrThrow()
        val presenter = homePresenter(alice)
        // Step 0 waits for a read row, step 1 for it to show as unread, and step 2 for it to show
        // as read again.
        var step = 0
        withTimeout(5_000) {
            moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.first { state ->
                val row = (state.roomListState.contentState as? RoomListContentState.Rooms)?.summaries?.singleOrNull() ?: return@first false
                // Both ifs see the same state. Right after the step moves to 1, that state's row
                // still has no new content, so MarkAsRead waits for a later emission.
                if (step == 0 && !row.hasNewContent) state.roomListState.eventSink(RoomListEvent.MarkAsUnread(notes)).also { step = 1 }
                if (step == 1 && row.hasNewContent) state.roomListState.eventSink(RoomListEvent.MarkAsRead(notes)).also { step = 2 }
                step == 2 && !row.hasNewContent
            }
        }
        alice.syncService.stopSync()
        Unit
    }

    @Test
    fun `filters show only the matching rows and hide the filters that can't go with the selected one`() = runBlocking {
        val accounts = StandInAccounts(context)
        val alice = accounts.signUp("alice")
        val bob = accounts.signUp("bob")
        // Alice's list should hold three rows: the DM with Bob, Team, and the invite to Project.
        val dm = alice.createDM(bob.sessionId, false).getOrThrow()
        alice.createRoom("Team", null, false, emptyList()).getOrThrow()
        val invite = bob.createRoom("Project", null, false, listOf(alice.sessionId)).getOrThrow()
        alice.syncService.startSync().getOrThrow()
        val presenter = homePresenter(alice)
        // Records, in order: the marker for the unfiltered pass, the selected chip as a
        // filter-to-selected pair, and the rows left under that filter.
        val seen = mutableListOf<Any>()
        withTimeout(5_000) {
            moleculeFlow(RecompositionMode.Immediate) { presenter.present().roomListState }.first { state ->
                val rows = (state.contentState as? RoomListContentState.Rooms)?.summaries?.map { it.roomId } ?: return@first false
                val chips = state.filtersState.filterSelectionStates.map { it.filter to it.isSelected }
                when {
                    // With all three rows shown, People is selected. This branch then falls
                    // through to add the "all" marker, so seen has one entry.
                    seen.isEmpty() && rows.size == 3 -> state.filtersState.eventSink(RoomListFiltersEvent.ToggleFilter(RoomListFilter.People))
                    // With People selected, only one chip is expected to remain. Its pair and the
                    // remaining row IDs are recorded, which with a single DM row brings seen to
                    // three entries. The filter is then swapped for Invites.
                    seen.size == 1 && chips.size == 1 -> {
                        seen.addAll(chips)
                        seen.addAll(rows)
                        state.filtersState.eventSink(RoomListFiltersEvent.ClearSelectedFilters)
                        state.filtersState.eventSink(RoomListFiltersEvent.ToggleFilter(RoomListFilter.Invites))
                    }
                    // The size check keeps this from matching before the People pass, and
                    // collection ends once only the invite is left.
                    seen.size == 3 && rows == listOf(invite) -> return@first true
                    else -> return@first false
                }
                // Only the People branch reaches this line with seen still empty, because the chip
                // branch has already filled it.
                if (seen.isEmpty()) seen += "all"
                false
            }
        }
        // The expected trace is the unfiltered pass, People as the only and selected chip, and
        // just the DM under it.
        assertEquals(listOf("all", RoomListFilter.People to true, dm), seen)
        alice.syncService.stopSync()
        Unit
    }

    @Test
    fun `the home view's chats action comes back to chats, and its update action checks for the update now`() = runBlocking {
        val alice = StandInAccounts(context).signUp("alice")
        // This test never starts sync, so it does not stop sync at the end.
        val presenter = homePresenter(alice)
        // Picks the last navigation-bar entry. The test then expects the chats action to switch
        // back from it to Chats.
        val notes = HomeNavigationBarItem.entries.last()
        var step = 0
        withTimeout(5_000) {
            moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.first { state ->
                when {
                    step == 0 -> {
                        // The step moves before the event is sent, so the selection is sent once
                        // even if the event makes a new state emit at once.
                        step = 1
                        state.eventSink(HomeEvent.SelectHomeNavigationBarItem(notes))
                    }
                    step == 1 && state.currentHomeNavigationBarItem == notes -> {
                        step = 2
                        // Both calls happen while the last entry is shown. The test expects them,
                        // together, to bring the view back to Chats and to ask for exactly one
                        // update check.
                        HomeViewLambda12(state, 0).invoke()
                        HomeViewLambda12(state, 1).invoke()
                    }
                    step == 2 && state.currentHomeNavigationBarItem == HomeNavigationBarItem.Chats -> return@first true
                }
                false
            }
        }
        assertEquals(1, updateChecks)
    }

    @Test
    fun `while key storage is off home shows the recovery banner, whose button sets it up and whose close hides it`() {
        // Sign-up and room setup run in their own runBlocking blocks, because showContent and the
        // rule's waits are not suspend calls.
        val alice = runBlocking { StandInAccounts(context).signUp("alice") }
        runBlocking {
            alice.createRoom("Lunch", null, false, emptyList()).getOrThrow()
            alice.syncService.startSync().getOrThrow()
        }
        val presenter = homePresenter(alice)
        var setUp = 0
        showContent {
            ElementTheme {
                // Arguments are passed by position. Only the fourth records a call, and the test
                // expects the banner's set-up button to trigger it.
                HomeView(presenter.present(), { _, _ -> }, {}, { setUp++ }, {}, {}, {}, {}, {}, {}, {}, {}, Modifier, {}, {}, {}, {}, {}, {}, {})
            }
        }
        // Waits up to 5,000 ms for sync to deliver state that shows the banner.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Recovery is not set up").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Set up recovery").performClick()
        assertEquals(1, setUp)
        rule.onNodeWithContentDescription("Dismiss").performClick()
        // Clicking Dismiss must remove the banner, and the room list must stay on screen.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Recovery is not set up").fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText("Lunch").assertExists()
        runBlocking { alice.syncService.stopSync() }
    }

    @Test
    fun `an invite's decline menu leads to declining it`() {
        val accounts = StandInAccounts(context)
        val alice = runBlocking { accounts.signUp("alice") }
        val bob = runBlocking { accounts.signUp("bob") }
        val project = runBlocking {
            bob.createRoom("Project", null, false, listOf(alice.sessionId)).getOrThrow().also {
                // Alice's recovery is turned on before sync starts.
                alice.encryptionService.enableRecovery().getOrThrow()
                alice.syncService.startSync().getOrThrow()
            }
        }
        val presenter = homePresenter(alice)
        var declining: Any? = null
        showContent {
            ElementTheme {
                // Only the eleventh argument records what it receives, and the test expects the
                // declined invite's row.
                HomeView(presenter.present(), { _, _ -> }, {}, {}, {}, {}, {}, {}, {}, {}, { declining = it }, {}, Modifier, {}, {}, {}, {}, {}, {}, {})
            }
        }
        // Waits up to 5,000 ms for the invite row's Decline action to appear.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Decline").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Decline").performClick()
        rule.onNodeWithText("Decline the invite to Project?").assertExists()
        // Confirming the dialog passes the row to the eleventh callback and closes the dialog.
        rule.onNodeWithText("Next").performClick()
        // The cast throws if nothing was passed, failing the test before the room ID is compared.
        assertEquals(project, (declining as RoomListRoomSummary).roomId)
        rule.onNodeWithText("Decline the invite to Project?").assertDoesNotExist()
        runBlocking { alice.syncService.stopSync() }
    }
}

/** The battery optimisation banner's presenter for the room list's tests: the banner is not due. */
internal val noBatteryBanner = object : Presenter<BatteryOptimizationState> {
    // The banner's state never changes and any event it sends is dropped, so it stays as the first
    // state says for the whole test.
    @Composable
    override fun present() = BatteryOptimizationState(false) {}
}

/** The full-screen intent banner's presenter for the room list's tests: the permission is granted. */
internal val noFullScreenIntentBanner = object : Presenter<FullScreenIntentPermissionsState> {
    // The state is fixed and any event it sends is dropped, so no permission prompt is ever set
    // off from the room list.
    @Composable
    override fun present() = FullScreenIntentPermissionsState(true, false) {}
}
