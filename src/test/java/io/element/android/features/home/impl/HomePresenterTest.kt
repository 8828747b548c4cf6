package io.element.android.features.home.impl

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.features.home.impl.filters.RoomListFilter
import io.element.android.features.home.impl.filters.RoomListFiltersEvent
import io.element.android.features.home.impl.filters.RoomListFiltersPresenter
import io.element.android.features.home.impl.datasource.RoomListRoomSummaryFactory
import io.element.android.features.home.impl.model.RoomSummaryDisplayType
import io.element.android.features.home.impl.roomlist.RoomListContentState
import io.element.android.features.home.impl.roomlist.RoomListEvent
import io.element.android.features.home.impl.roomlist.RoomListPresenter
import io.element.android.features.leaveroom.impl.LeaveRoomPresenter
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.push.impl.notifications.conversations.DefaultNotificationConversationService
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenChats
import io.element.android.features.preferences.impl.moderation.DefaultMediaPreviewConfigStateStore
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomePresenterTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun homePresenter(client: RustMatrixClient) = HomePresenter(
        RoomListPresenter(client, LeaveRoomPresenter(client, CoroutineDispatchers(), DefaultNotificationConversationService(context)), RoomListRoomSummaryFactory(), RoomListFiltersPresenter(),
            DefaultAppPreferencesStore(DefaultPreferencesDataStoreFactory(context)), DefaultMediaPreviewConfigStateStore(client)),
        DefaultTeamChatHiddenChats(context),
        client.sessionId,
    )

    @Test
    fun `the room list shows joined rooms and invites, and accepting an invite joins the room`() = runBlocking {
        val accounts = StandInAccounts(context)
        val alice = accounts.signUp("alice")
        val bob = accounts.signUp("bob")
        alice.createRoom("Notes", null, false, emptyList()).getOrThrow()
        val project = bob.createRoom("Project", null, false, listOf(alice.sessionId)).getOrThrow()
        bob.createRoom("Bob only", null, false, emptyList()).getOrThrow()
        alice.syncService.startSync().getOrThrow()
        val presenter = homePresenter(alice)
        val rows = mutableListOf<Map<String?, RoomSummaryDisplayType>>()
        withTimeout(5_000) {
            moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.first { state ->
                val content = state.roomListState.contentState as? RoomListContentState.Rooms ?: return@first false
                val shown = content.summaries.associate { it.name to it.displayType }
                if (rows.isEmpty() && shown.size == 2) {
                    rows += shown
                    state.roomListState.eventSink(RoomListEvent.AcceptInvite(content.summaries.first { it.roomId == project }))
                }
                rows.isNotEmpty() && shown["Project"] == RoomSummaryDisplayType.ROOM
            }
        }
        assertEquals(mapOf("Notes" to RoomSummaryDisplayType.ROOM, "Project" to RoomSummaryDisplayType.INVITE), rows.single())
        alice.syncService.stopSync()
        Unit
    }

    @Test
    fun `filters show only the matching rows and hide the filters that can't go with the selected one`() = runBlocking {
        val accounts = StandInAccounts(context)
        val alice = accounts.signUp("alice")
        val bob = accounts.signUp("bob")
        val dm = alice.createDM(bob.sessionId, false).getOrThrow()
        alice.createRoom("Team", null, false, emptyList()).getOrThrow()
        val invite = bob.createRoom("Project", null, false, listOf(alice.sessionId)).getOrThrow()
        alice.syncService.startSync().getOrThrow()
        val presenter = homePresenter(alice)
        val seen = mutableListOf<Any>()
        withTimeout(5_000) {
            moleculeFlow(RecompositionMode.Immediate) { presenter.present().roomListState }.first { state ->
                val rows = (state.contentState as? RoomListContentState.Rooms)?.summaries?.map { it.roomId } ?: return@first false
                val chips = state.filtersState.filterSelectionStates.map { it.filter to it.isSelected }
                when {
                    seen.isEmpty() && rows.size == 3 -> state.filtersState.eventSink(RoomListFiltersEvent.ToggleFilter(RoomListFilter.People))
                    seen.size == 1 && chips.size == 1 -> {
                        seen.addAll(chips)
                        seen.addAll(rows)
                        state.filtersState.eventSink(RoomListFiltersEvent.ClearSelectedFilters)
                        state.filtersState.eventSink(RoomListFiltersEvent.ToggleFilter(RoomListFilter.Invites))
                    }
                    seen.size == 3 && rows == listOf(invite) -> return@first true
                    else -> return@first false
                }
                if (seen.isEmpty()) seen += "all"
                false
            }
        }
        assertEquals(listOf("all", RoomListFilter.People to true, dm), seen)
        alice.syncService.stopSync()
        Unit
    }
}
