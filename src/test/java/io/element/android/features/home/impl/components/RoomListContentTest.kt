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
import io.element.android.features.home.impl.datasource.RoomListRoomSummaryFactory
import io.element.android.features.home.impl.filters.RoomListFiltersPresenter
import io.element.android.features.home.impl.roomlist.RoomListPresenter
import io.element.android.features.home.impl.spacefilters.SpaceFiltersState
import io.element.android.features.leaveroom.impl.LeaveRoomPresenter
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.push.impl.notifications.conversations.DefaultNotificationConversationService
import kotlinx.collections.immutable.persistentSetOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoomListContentTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `the room list shows the joined rooms and a tap opens one`() {
        val accounts = StandInAccounts(context)
        val alice = runBlocking { accounts.signUp("alice") }
        val notes = runBlocking {
            alice.createRoom("Lunch", null, false, emptyList()).getOrThrow()
            alice.createRoom("Notes", null, false, emptyList()).getOrThrow().also { alice.syncService.startSync().getOrThrow() }
        }
        val presenter = RoomListPresenter(
            alice,
            LeaveRoomPresenter(alice, CoroutineDispatchers(), DefaultNotificationConversationService(context)),
            RoomListRoomSummaryFactory(),
            RoomListFiltersPresenter(),
        )
        var opened: RoomId? = null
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
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Notes").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Lunch").assertExists()
        rule.onNodeWithText("Notes").performClick()
        assertEquals(notes, opened)
        runBlocking { alice.syncService.stopSync() }
    }
}
