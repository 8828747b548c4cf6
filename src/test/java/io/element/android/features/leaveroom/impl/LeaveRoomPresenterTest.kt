package io.element.android.features.leaveroom.impl

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.features.leaveroom.api.LeaveRoomEvent
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.api.room.CurrentUserMembership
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
class LeaveRoomPresenterTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `leaving an invite-only room asks first, then leaves it on the server`() = runBlocking {
        val accounts = StandInAccounts(context)
        val alice = accounts.signUp("alice")
        val bob = accounts.signUp("bob")
        val roomId = alice.createRoom("Team", null, false, listOf(bob.sessionId)).getOrThrow()
        bob.joinRoom(roomId).getOrThrow()
        val presenter = LeaveRoomPresenter(bob, CoroutineDispatchers(), DefaultNotificationConversationService(context))
        val seen = mutableListOf<AsyncAction<*>>()
        withTimeout(5_000) {
            moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.first { state ->
                if (state.leaveAction !in seen) seen += state.leaveAction
                when (state.leaveAction) {
                    AsyncAction.Uninitialized -> state.eventSink(LeaveRoomEvent.LeaveRoom(roomId.value, needsConfirmation = true))
                    is PrivateRoom -> state.eventSink(LeaveRoomEvent.LeaveRoom(roomId.value, needsConfirmation = false))
                    else -> Unit
                }
                state.leaveAction is AsyncAction.Success
            }
        }
        assertEquals(PrivateRoom(roomId.value), seen[1])
        assertEquals(CurrentUserMembership.LEFT, bob.getRoom(roomId)!!.use { it.info().currentUserMembership })
    }
}
