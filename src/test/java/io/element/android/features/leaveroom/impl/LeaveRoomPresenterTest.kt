/*
 * Drives LeaveRoomPresenter through molecule for bob in a room that alice created and invited him
 * to, with the chat deleter wired in by leaveRoomPresenter. Both tests send events from inside
 * first { }, guarded by the current leaveAction, and stop on a finished action. The first checks
 * that leaving a group passes through a confirmation state and then leaves on the server. The
 * second checks that deleting for me only marks the chat locally.
 */
package io.element.android.features.leaveroom.impl

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.features.leaveroom.api.LeaveRoomEvent
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.matrix.api.room.CurrentUserMembership
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.teamchat.DefaultTeamChatDeletedChats
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LeaveRoomPresenterTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `leaving an invite-only group asks first, then leaves it on the server`() = runBlocking {
        val accounts = StandInAccounts(context)
        val alice = accounts.signUp("alice")
        val bob = accounts.signUp("bob")
        val roomId = alice.createRoom("Team", null, false, listOf(bob.sessionId)).getOrThrow()
        bob.joinRoom(roomId).getOrThrow()
        val presenter = leaveRoomPresenter(context, bob)
        // Each distinct leaveAction is recorded once, in order, so seen[0] is Uninitialized and
        // seen[1] is the presenter's first reply to LeaveGroup.
        val seen = mutableListOf<AsyncAction<*>>()
        withTimeout(5_000) {
            moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.first { state ->
                if (state.leaveAction !in seen) seen += state.leaveAction
                when (state.leaveAction) {
                    // Leave group, chosen in the delete-chat dialog.
                    AsyncAction.Uninitialized -> state.eventSink(LeaveGroup(roomId.value))
                    is PrivateRoom -> state.eventSink(LeaveRoomEvent.LeaveRoom(roomId.value, needsConfirmation = false))
                    else -> Unit
                }
                state.leaveAction is AsyncAction.Success
            }
        }
        // The first reply to LeaveGroup must be the PrivateRoom confirmation for this room id.
        assertEquals(PrivateRoom(roomId.value), seen[1])
        assertEquals(CurrentUserMembership.LEFT, bob.getRoom(roomId)!!.use { it.info().currentUserMembership })
    }

    @Test
    fun `deleting a chat for me, the delete-chat dialog's answer, marks it deleted here only`() = runBlocking {
        val accounts = StandInAccounts(context)
        val alice = accounts.signUp("alice")
        val bob = accounts.signUp("bob")
        val roomId = alice.createRoom("Team", null, false, listOf(bob.sessionId)).getOrThrow()
        bob.joinRoom(roomId).getOrThrow()
        val presenter = leaveRoomPresenter(context, bob)
        withTimeout(5_000) {
            moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.first { state ->
                if (state.leaveAction == AsyncAction.Uninitialized) state.eventSink(DeleteForMe(roomId.value))
                // Stops on Failure too, so a failed delete fails at the assertions below rather
                // than at the timeout.
                state.leaveAction is AsyncAction.Success || state.leaveAction is AsyncAction.Failure
            }
        }
        // A deleted-at mark must now exist for bob's account and this room, while the server still
        // lists him as joined.
        assertNotNull(DefaultTeamChatDeletedChats(context).deletedAt(bob.sessionId.value, roomId))
        assertEquals(CurrentUserMembership.JOINED, bob.getRoom(roomId)!!.use { it.info().currentUserMembership })
    }
}
