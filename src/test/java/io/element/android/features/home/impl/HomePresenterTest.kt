package io.element.android.features.home.impl

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.features.home.impl.model.RoomListRoomSummaryFactory
import io.element.android.features.home.impl.model.RoomSummaryDisplayType
import io.element.android.features.home.impl.roomlist.RoomListContentState
import io.element.android.features.home.impl.roomlist.RoomListEvents
import io.element.android.features.home.impl.roomlist.RoomListPresenter
import io.element.android.features.leaveroom.impl.LeaveRoomPresenter
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.push.impl.notifications.conversations.DefaultNotificationConversationService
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

    @Test
    fun `the room list shows joined rooms and invites, and accepting an invite joins the room`() = runBlocking {
        val accounts = StandInAccounts(context)
        val alice = accounts.signUp("alice")
        val bob = accounts.signUp("bob")
        alice.createRoom("Notes", null, false, emptyList()).getOrThrow()
        val project = bob.createRoom("Project", null, false, listOf(alice.sessionId)).getOrThrow()
        bob.createRoom("Bob only", null, false, emptyList()).getOrThrow()
        alice.syncService.startSync().getOrThrow()
        val leaveRoomPresenter = LeaveRoomPresenter(alice, CoroutineDispatchers(), DefaultNotificationConversationService(context))
        val presenter = HomePresenter(RoomListPresenter(alice, leaveRoomPresenter, RoomListRoomSummaryFactory()))
        val rows = mutableListOf<Map<String?, RoomSummaryDisplayType>>()
        withTimeout(5_000) {
            moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.first { state ->
                val content = state.roomListState.contentState as? RoomListContentState.Rooms ?: return@first false
                val shown = content.summaries.associate { it.name to it.displayType }
                if (rows.isEmpty() && shown.size == 2) {
                    rows += shown
                    state.roomListState.eventSink(RoomListEvents.AcceptInvite(content.summaries.first { it.roomId == project }))
                }
                rows.isNotEmpty() && shown["Project"] == RoomSummaryDisplayType.ROOM
            }
        }
        assertEquals(mapOf("Notes" to RoomSummaryDisplayType.ROOM, "Project" to RoomSummaryDisplayType.INVITE), rows.single())
        alice.syncService.stopSync()
        Unit
    }
}
