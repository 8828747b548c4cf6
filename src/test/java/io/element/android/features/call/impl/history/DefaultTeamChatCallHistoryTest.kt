/*
 * Checks that updating one account's call history twice with the same call keeps a single record,
 * and that a second DefaultTeamChatCallHistory, built over the same context and account cache with
 * no shared in-memory state, reads that record back.
 */
package io.element.android.features.call.impl.history

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.features.call.api.TeamChatCallKind
import io.element.android.features.call.api.TeamChatCallRecord
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.impl.StandInAccounts
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DefaultTeamChatCallHistoryTest {
    @Test
    fun `a call is kept in the account's history once and read back after a restart`() = runBlocking<Unit> {
        val context: Context = ApplicationProvider.getApplicationContext()
        val accounts = StandInAccounts(context)
        val alice = accounts.signUp("alice").sessionId
        val history = DefaultTeamChatCallHistory(context, accounts.cache, CoroutineDispatchers())
        val call = TeamChatCallRecord("c1", "!room:chat.test", TeamChatCallKind.Outgoing, true, 1_000L)
        history.update(alice) { TeamChatCallHistoryRules.upsert(it, call) }
        // The second write differs only in timestamp 2000 and duration 42.
        history.update(alice) { TeamChatCallHistoryRules.upsert(it, call.copy(timestampMillis = 2_000L, durationSeconds = 42)) }

        val restarted = DefaultTeamChatCallHistory(context, accounts.cache, CoroutineDispatchers())
        // The expected list holds one record with the first write's timestamp 1000 and the second
        // write's duration 42, so upsert keeps the earlier timestamp and takes the newer duration.
        assertEquals(listOf(call.copy(durationSeconds = 42)), restarted.load(alice).value)
    }
}
