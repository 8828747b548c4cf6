/*
 * Checks DefaultTeamChatScheduledMessages with a scheduler that only records each call, so the
 * test reads which wake-up the store asked for. It stores three messages and expects a wake-up at
 * the earliest unfailed time, a file that does not hold the message text, a fresh store that loads
 * the messages in written order, and removing the account to cancel its wake-up and delete its
 * file.
 */
package io.element.android.features.teamchatoutbox.impl

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.features.teamchatoutbox.api.TeamChatScheduledMessage
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DefaultTeamChatScheduledMessagesTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val alice = UserId("@alice:chat.example")
    private val wakeUps = mutableListOf<Pair<String, Long?>>()
    private val scheduler = object : TeamChatScheduledMessageScheduler {
        // cancelFor is recorded with a null time in the same pair shape, so wakeUps.last() covers
        // both calls.
        override fun scheduleAt(userId: UserId, sendAt: Long?) { wakeUps += userId.value to sendAt }
        override fun cancelFor(account: String) { wakeUps += account to null }
    }

    private fun message(id: String, sendAt: Long, failed: Boolean = false) =
        TeamChatScheduledMessage(id, "!room:chat.example", "See you at $id", null, emptyList(), null, sendAt, 1L, failed)

    @Before
    fun installKeyStore() {
        StandInAndroidKeyStore.install()
    }

    @Test
    fun `scheduled messages are kept encrypted, wake the app for the earliest unfailed one, and go with their account`() {
        val store = DefaultTeamChatScheduledMessages(context, scheduler)
        assertTrue(store.update(alice) { listOf(message("nine", 9_000), message("five", 5_000, failed = true), message("seven", 7_000)) })
        // five at 5 000 is the earliest but failed, so seven at 7 000 wins over nine at 9 000.
        assertEquals(alice.value to 7_000L, wakeUps.last())
        // single() expects exactly one file, Alice's.
        val file = File(context.filesDir, "teamchat_scheduled").listFiles()!!.single()
        assertFalse(file.readText().contains("See you"))
        assertEquals(listOf("nine", "five", "seven"), DefaultTeamChatScheduledMessages(context, scheduler).load(alice).map { it.id })

        // Keeping only Bob drops Alice: her wake-up is cancelled by account key and her file
        // deleted.
        store.removeAllExcept(setOf("@bob:chat.example"))
        assertEquals(alice.teamChatOutboxAccountKey() to null, wakeUps.last())
        assertFalse(file.exists())
        assertTrue(DefaultTeamChatScheduledMessages(context, scheduler).load(alice).isEmpty())
    }
}
