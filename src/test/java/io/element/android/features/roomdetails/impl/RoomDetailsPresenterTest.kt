package io.element.android.features.roomdetails.impl

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.features.leaveroom.impl.LeaveRoomPresenter
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.api.room.RoomNotificationMode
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
class RoomDetailsPresenterTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `room details show the room's name, topic and members`() = runBlocking {
        val accounts = StandInAccounts(context)
        val alice = accounts.signUp("alice")
        val bob = accounts.signUp("bob")
        val roomId = alice.createRoom("Team", "Plans for the week", false, listOf(bob.sessionId)).getOrThrow()
        bob.joinRoom(roomId).getOrThrow()
        val room = alice.getJoinedRoom(roomId)!!
        val leaveRoomPresenter = LeaveRoomPresenter(alice, CoroutineDispatchers(), DefaultNotificationConversationService(context))
        val state = withTimeout(5_000) {
            moleculeFlow(RecompositionMode.Immediate) { RoomDetailsPresenter(room, leaveRoomPresenter).present() }
                .first { it.heroes.isNotEmpty() }
        }
        room.destroy()
        assertEquals("Team", state.roomName)
        assertEquals(RoomTopicState.ExistingTopic("Plans for the week"), state.roomTopic)
        assertEquals(2L, state.memberCount)
        assertEquals(listOf(bob.sessionId), state.heroes.map { it.userId })
        assertEquals(RoomDetailsType.Room, state.roomType)
    }

    @Test
    fun `the room is marked read or unread and muted or unmuted from its details`() = runBlocking {
        val accounts = StandInAccounts(context)
        val alice = accounts.signUp("alice")
        val bob = accounts.signUp("bob")
        val roomId = alice.createRoom("Team", null, false, listOf(bob.sessionId)).getOrThrow()
        bob.joinRoom(roomId).getOrThrow()
        bob.getJoinedRoom(roomId)!!.liveTimeline.sendMessage("Hello Alice", null, emptyList()).getOrThrow()
        val room = alice.getJoinedRoom(roomId)!!
        val leaveRoomPresenter = LeaveRoomPresenter(alice, CoroutineDispatchers(), DefaultNotificationConversationService(context))
        // The details' toggles as their actions send them: read/unread, unmute, mute.
        val steps = mutableListOf(1, 1, 3, 2)
        val seen = mutableListOf<Pair<Boolean, RoomNotificationMode?>>()
        withTimeout(5_000) {
            moleculeFlow(RecompositionMode.Immediate) { RoomDetailsPresenter(room, leaveRoomPresenter).present() }.first { state ->
                val now = state.hasNewContent to state.roomNotificationMode
                if (now != seen.lastOrNull()) {
                    seen += now
                    steps.removeFirstOrNull()?.let { classId -> RoomDetailsEventAction(state, classId).invoke() }
                }
                seen.size == 5
            }
        }
        room.destroy()
        assertEquals(
            listOf(true to null, false to null, true to null, true to RoomNotificationMode.MUTE, true to null),
            seen,
        )
    }
}
