/*
 * Checks that TeamChatAdminInviteAutoAccept makes the admin account join a direct room it was
 * invited into. Both accounts come from StandInAccounts. Alice creates the room with admin
 * invited, and the test polls admin's synced room list until that room's summary appears. It then
 * passes the summary's info to accept and checks that admin goes from not joined to joined.
 */
package io.element.android.libraries.teamchat

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.StandInAccounts
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatAdminInviteAutoAcceptTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val accounts = StandInAccounts(context)

    private suspend fun signUp(name: String): RustMatrixClient = accounts.signUp(name)

    @Test
    fun `the admin account joins a direct chat it is invited to`() = runBlocking<Unit> {
        val alice = signUp("alice")
        val admin = signUp("admin")
        // Sync is started before the room is created so the invite can reach admin's room list,
        // which the loop below polls.
        admin.syncService.startSync()
        val roomId = alice.createRoom(null, null, true, listOf(admin.sessionId)).getOrThrow()
        // Checks every 20 ms for the summary. After 5 seconds withTimeout throws
        // TimeoutCancellationException, so the test fails instead of hanging.
        val summary = withTimeout(5_000) {
            var found = admin.roomListService.allRooms.summaries.value.firstOrNull { it.roomId == roomId }
            while (found == null) {
                kotlinx.coroutines.delay(20)
                found = admin.roomListService.allRooms.summaries.value.firstOrNull { it.roomId == roomId }
            }
            found
        }
        // This shows the invite alone did not join admin, so the join seen below comes from
        // accept.
        assertNull(admin.getJoinedRoom(roomId))
        TeamChatAdminInviteAutoAccept(admin).accept(summary.info)
        assertNotNull(admin.getJoinedRoom(roomId))
    }
}
