package io.element.android.features.roomdetails.impl

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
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
class RoomDetailsPresenterTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `room details show the room's name, topic and members`() = runBlocking {
        val accounts = StandInAccounts(context)
        val alice = accounts.signUp("alice")
        val bob = accounts.signUp("bob")
        val roomId = alice.createRoom("Team", "Plans for the week", false, listOf(bob.sessionId)).getOrThrow()
        bob.joinRoom(roomId).getOrThrow()
        val room = alice.getRoom(roomId)!!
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
}
