/*
 * Checks that reporting a room through ReportRoomPresenter stores one report with its reason on
 * the server and, when asked, makes the reporter leave the room. Each test has alice create a room
 * that bob joins, then builds the presenter for bob's client and hands it to reportSpamAndLeave.
 * That helper runs present() under molecule and answers each emitted state with one event until
 * reportAction is a Success. The second test bans bob first, so the leave fails. It restores his
 * membership before the single retry and expects the server to still hold exactly one report.
 */
package io.element.android.features.reportroom.impl

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.matrix.api.room.CurrentUserMembership
import io.element.android.libraries.matrix.impl.StandInAccounts
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReportRoomPresenterTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `a room reported with a reason reaches the server, and the reporter leaves it when asked`() = runBlocking {
        val accounts = StandInAccounts(context)
        val alice = accounts.signUp("alice")
        val bob = accounts.signUp("bob")
        val roomId = alice.createRoom("Deals", null, false, listOf(bob.sessionId)).getOrThrow()
        bob.joinRoom(roomId).getOrThrow()
        reportSpamAndLeave(ReportRoomPresenter.Factory.Impl(bob).create(roomId.value))
        // Comparing the whole list of (reporter, reason) pairs also rules out a duplicate report,
        // which would add a second identical pair.
        assertEquals(listOf(bob.sessionId.value to "Spam"), accounts.server.roomReports(roomId.value).map { it.reporter to it.reason })
        // getRoom's result is closed by use once the membership has been read from its info.
        assertEquals(CurrentUserMembership.LEFT, bob.getRoom(roomId)!!.use { it.info().currentUserMembership })
    }

    @Test
    fun `a retry after the room was reported but could not be left only leaves, so the server holds one report`() = runBlocking {
        val accounts = StandInAccounts(context)
        val alice = accounts.signUp("alice")
        val bob = accounts.signUp("bob")
        val roomId = alice.createRoom("Deals", null, false, listOf(bob.sessionId)).getOrThrow()
        bob.joinRoom(roomId).getOrThrow()
        // Banned, bob can't leave; unbanned before the retry, he can.
        accounts.server.setMembership(roomId.value, alice.sessionId.value, bob.sessionId.value, "ban")
        // The lambda runs only once, after the first attempt ends in LeftRoomFailed and before
        // Report is sent again.
        reportSpamAndLeave(ReportRoomPresenter.Factory.Impl(bob).create(roomId.value)) {
            accounts.server.setMembership(roomId.value, alice.sessionId.value, bob.sessionId.value, "leave")
        }
        // If the retry sent the report again instead of only leaving, this list would hold two
        // equal pairs and the assertion would fail.
        assertEquals(listOf(bob.sessionId.value to "Spam"), accounts.server.roomReports(roomId.value).map { it.reporter to it.reason })
    }

    /** Reports the room for "Spam", asking to leave it, until the report succeeds; a failed leave is retried once after [beforeRetry]. */
    private suspend fun reportSpamAndLeave(presenter: ReportRoomPresenter, beforeRetry: () -> Unit = {}) = withTimeout(5_000) {
        // The flag caps retries at one; a second LeftRoomFailed then matches no branch, no event
        // is sent, and the wait runs into the timeout.
        var retried = false
        // first collects states until the predicate holds; every event sent here changes the
        // presenter's state, and Immediate mode emits the next state without waiting for a frame.
        moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.first { state ->
            when {
                // The order of checks sets the sequence. The state with no reason sends
                // UpdateReason, the next one (canSubmit) sends ToggleLeaveRoom, and the next
                // (Uninitialized) sends Report.
                !state.canSubmit -> state.eventSink(ReportRoomEvent.UpdateReason("Spam"))
                !state.leaveRoom -> state.eventSink(ReportRoomEvent.ToggleLeaveRoom)
                state.reportAction == AsyncAction.Uninitialized -> state.eventSink(ReportRoomEvent.Report)
                // Only a Failure whose error is LeftRoomFailed leads to a retry; any other failure
                // matches no branch and ends in the timeout.
                !retried && (state.reportAction as? AsyncAction.Failure)?.error is ReportRoom.Exception.LeftRoomFailed -> {
                    beforeRetry()
                    retried = true
                    state.eventSink(ReportRoomEvent.Report)
                }
            }
            // true only on Success, which stops the collection; a Loading or Failure state keeps
            // it going.
            state.reportAction is AsyncAction.Success
        }
    }
}
