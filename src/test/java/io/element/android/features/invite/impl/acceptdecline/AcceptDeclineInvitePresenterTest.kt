/*
 * Runs the accept/decline invite presenter against real accounts. Bob invites Alice to two rooms,
 * and both rooms are first marked as seen. The presenter is built from accept and decline actions
 * that share one seen-invites store and one notification drawer, and molecule drives it. Each
 * state chooses the next event from the two action states: accept Team, then decline Spam with
 * blocking and a confirmation once the accept has succeeded, then confirm. Afterwards the test
 * checks both memberships, that the seen store is empty and that Bob is on Alice's ignored list.
 */
package io.element.android.features.invite.impl.acceptdecline

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.features.invite.api.InviteData
import io.element.android.features.invite.api.acceptdecline.AcceptDeclineInviteEvent
import io.element.android.features.invite.impl.DefaultAcceptInvite
import io.element.android.features.invite.impl.DefaultDeclineInvite
import io.element.android.features.invite.impl.DefaultSeenInvitesStore
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.matrix.api.room.CurrentUserMembership
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.push.impl.push.notificationDrawerManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AcceptDeclineInvitePresenterTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `one invite is accepted and another declined after the confirmation, its sender blocked as asked, and neither stays seen`() = runBlocking {
        val accounts = StandInAccounts(context)
        val alice = accounts.signUp("alice")
        val bob = accounts.signUp("bob")
        val team = bob.createRoom("Team", null, false, listOf(alice.sessionId)).getOrThrow()
        val spam = bob.createRoom("Spam", null, false, listOf(alice.sessionId)).getOrThrow()
        val seenInvites = DefaultSeenInvitesStore(context, alice.sessionId)
        // Both rooms start as seen, so the final check shows that accepting and declining each
        // remove their room from the store.
        seenInvites.markAsSeen(setOf(team, spam))
        val drawer = notificationDrawerManager(context)
        val presenter = AcceptDeclineInvitePresenter(
            DefaultAcceptInvite(alice, drawer, seenInvites),
            DefaultDeclineInvite(alice, drawer, seenInvites),
        )
        withTimeout(5_000) {
            moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.first { state ->
                when {
                    // Uninitialized means no accept has been sent yet. Once the accept is sent,
                    // the action leaves that state, so this branch fires once.
                    state.acceptAction == AsyncAction.Uninitialized ->
                        state.eventSink(AcceptDeclineInviteEvent.AcceptInvite(InviteData(team, "Team", false)))
                    // The decline waits for the accept to succeed, so the two actions never run
                    // together. Because displayConfirmation is set, the action stops at a
                    // confirming state instead of declining at once.
                    state.acceptAction is AsyncAction.Success && state.declineAction == AsyncAction.Uninitialized ->
                        state.eventSink(AcceptDeclineInviteEvent.DeclineInvite(InviteData(spam, "Spam", false), blockUser = true, displayConfirmation = true))
                    // Confirming is what carries out the decline and the block.
                    state.declineAction == AsyncAction.ConfirmingNoParams -> state.eventSink(AcceptDeclineInviteEvent.ConfirmDeclineInvite)
                }
                // The wait ends when the decline finishes either way or the accept fails. A
                // failure therefore reaches the assertions below instead of running into the
                // timeout.
                state.declineAction is AsyncAction.Success || state.declineAction is AsyncAction.Failure || state.acceptAction is AsyncAction.Failure
            }
        }
        assertEquals(CurrentUserMembership.JOINED, alice.getRoom(team)!!.use { it.info().currentUserMembership })
        assertEquals(CurrentUserMembership.LEFT, alice.getRoom(spam)!!.use { it.info().currentUserMembership })
        assertEquals(emptySet<Any>(), seenInvites.seenRoomIds().first())
        // Blocking Bob adds his user id to Alice's ignored users.
        assertEquals(setOf(bob.sessionId.value), alice.ignoredUsers().getOrThrow())
    }
}
