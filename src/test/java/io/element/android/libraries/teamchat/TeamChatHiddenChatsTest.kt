/*
 * Tests the per-account stores for secret folders, hidden messages and chats deleted for me. Each
 * store is created again to stand in for a restart, and must read back what an earlier instance
 * wrote. Secret folders are stored per account in TeamChatIntroStorage, which is read directly to
 * check the contents and that empty folders are removed.
 */
package io.element.android.libraries.teamchat

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatHiddenChatsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val alice = UserId("@alice:example.org")
    private val bob = UserId("@bob:example.org")
    private val secret = RoomId("!secret:example.org")

    @Before
    fun installKeyStore() {
        // Runs before each test so the encrypting stores have a key store under Robolectric.
        StandInAndroidKeyStore.install()
    }

    @Test
    fun `a chat put in the secret folder stays hidden, encrypted, across a restart, and only for its account`() = runBlocking {
        val folders = DefaultTeamChatHiddenChats(context)
        // Alice's folder gets the secret room and a hidden row; bob's gets a different room.
        folders.update(alice) { it.copy(roomIds = it.roomIds + secret, isRowHidden = true) }
        folders.update(bob) { it.copy(roomIds = setOf(RoomId("!bob:example.org"))) }
        // One stored entry per account with a folder.
        val stored = TeamChatIntroStorage(context).readAll()
        assertEquals(2, stored.size)
        // The room id "secret" must not appear in the stored text.
        assertFalse(stored.values.any { "secret" in it })

        // A new instance has nothing in memory, so these answers come from storage.
        val restarted = DefaultTeamChatHiddenChats(context)
        assertTrue(restarted.isHidden(alice, secret))
        assertFalse(restarted.isHidden(bob, secret))
        assertEquals(setOf(secret), restarted.hiddenRoomIdsFlow(alice).first())

        // Signing bob out removes his folder; emptying alice's deletes its blob.
        restarted.removeAllExcept(setOf(alice))
        // A removed account reads as EMPTY.
        assertEquals(TeamChatSecretFolder.EMPTY, restarted.folder(bob))
        restarted.update(alice) { TeamChatSecretFolder.EMPTY }
        assertEquals(emptyMap<String, String>(), TeamChatIntroStorage(context).readAll())
    }

    @Test
    fun `hidden messages are kept per room, and a chat deleted for me records when`() = runBlocking {
        val session = SessionId(alice.value)
        val messages = DefaultTeamChatHiddenMessages(context)
        messages.hide(session, secret, EventId("\$one"))
        assertEquals(setOf("\$one"), DefaultTeamChatHiddenMessages(context).hiddenFlow(session, secret).first())
        // Hidden ids are kept per room, so another room reads as empty.
        assertEquals(emptySet<String>(), messages.hidden(session, RoomId("!other:example.org")))

        val before = System.currentTimeMillis()
        val deleted = DefaultTeamChatDeletedChats(context)
        deleted.deleteForMe(alice.value, secret)
        // The deletion time is taken when deleteForMe runs, so it is not earlier than before.
        assertTrue(deleted.deletedAt(alice.value, secret)!! >= before)
        assertEquals(null, deleted.deletedAt(bob.value, secret))
        // A new instance reads the same time, so it was persisted.
        assertEquals(deleted.deletedAt(alice.value, secret), DefaultTeamChatDeletedChats(context).deletedAt(alice.value, secret))
    }
}
