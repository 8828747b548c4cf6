/*
 * Runs TeamChatScheduledMessagesRunner once for a signed-up account holding one message a second
 * overdue and one due in an hour, then reads the room on the server. The scheduler does nothing,
 * so only the runner's own run sends. The expected result is one copy of the due message in the
 * room, none of the later one, and only the later one left in the store.
 */
package io.element.android.features.teamchatoutbox.impl

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.features.teamchatoutbox.api.TeamChatScheduledMessage
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatScheduledMessagesRunnerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `a due scheduled message is sent into its chat and leaves the outbox, a later one waits`() = runBlocking<Unit> {
        StandInAndroidKeyStore.install()
        val accounts = StandInAccounts(context)
        val alice = accounts.signUp("alice")
        val roomId = alice.createRoom("Plans", null, false, emptyList()).getOrThrow()
        val scheduler = object : TeamChatScheduledMessageScheduler {
            override fun scheduleAt(userId: UserId, sendAt: Long?) = Unit
            override fun cancelFor(account: String) = Unit
        }
        val store = DefaultTeamChatScheduledMessages(context, scheduler)
        val now = System.currentTimeMillis()
        fun message(id: String, body: String, sendAt: Long) =
            TeamChatScheduledMessage(id, roomId.value, body, null, emptyList(), null, sendAt, now - 60_000, false)
        // due is 1 000 ms overdue; later is 3 600 000 ms, an hour, ahead.
        store.update(alice.sessionId) { listOf(message("due", "Lunch at noon", now - 1_000), message("later", "Dinner at eight", now + 3_600_000)) }

        val runner = TeamChatScheduledMessagesRunner(store, DefaultTeamChatScheduledMessageSender(accounts.cache), TeamChatScheduledMessageNotifier(context))
        // Done is the expected outcome after the due message is sent and the later one kept.
        assertEquals(TeamChatScheduledMessagesRunner.Outcome.Done, runner.run(alice.sessionId))

        // Read from the server's copy of the room as Alice sees it, not from her client's
        // timeline.
        val bodies = accounts.server.room(roomId.value, alice.sessionId.value)!!.events
            .filter { it.type == "m.room.message" }.map { it.content }
        assertEquals(1, bodies.count { "Lunch at noon" in it })
        assertEquals(0, bodies.count { "Dinner at eight" in it })
        // The sent message leaves the store; the later one stays.
        assertEquals(listOf("later"), store.load(alice.sessionId).map { it.id })
    }
}
