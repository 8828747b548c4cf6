/*
 * Exercises the per-user encrypted notes store under Robolectric. Each test builds a
 * DefaultTeamChatNotesStore over a DefaultTeamChatPinBoundKey and changes notes through update. It
 * then builds a fresh store on the same context, so the checks read what reached disk rather than
 * what one object remembers. The cases cover newest-first order and per-user removal, notes sealed
 * under an opened PIN key (including the backup file), refusing to overwrite an unreadable file,
 * and tombstones that keep removed shared notes out.
 */
package io.element.android.features.teamchatnotes.impl

import androidx.test.core.app.ApplicationProvider
import io.element.android.features.lockscreen.impl.pin.DefaultTeamChatPinBoundKey
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TeamChatNotesStoreTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    private val alice = UserId("@alice:example.org")
    private val bob = UserId("@bob:example.org")

    /**
     * Runs before each test because every store below seals and opens its files through the
     * keystore that install puts in place.
     */
    @Before
    fun installKeyStore() {
        StandInAndroidKeyStore.install()
    }

    /**
     * Body and createdAt are fixed, so tests vary only id, title, updatedAt and sharedBy.
     * updatedAt is what the newest-first order checked below is based on.
     */
    private fun note(id: String, title: String, updatedAt: Long, sharedBy: TeamChatNoteSharedBy? = null) =
        TeamChatNote(id = id, title = title, body = "buy milk", createdAt = 1L, updatedAt = updatedAt, sharedBy = sharedBy)

    @Test
    fun `notes are kept encrypted per user and read back newest first by a new store`() = runBlocking {
        val store = DefaultTeamChatNotesStore(context, DefaultTeamChatPinBoundKey())
        // update reports true when the write lands, and all three writes must succeed before the
        // file checks below mean anything.
        assertTrue(store.update(alice, FileTeamChatNotesStoreLambda0(note("n1", "Groceries", 10L), 0)))
        assertTrue(store.update(alice, FileTeamChatNotesStoreLambda0(note("n2", "Trip", 20L), 0)))
        assertTrue(store.update(bob, FileTeamChatNotesStoreLambda0(note("b1", "Bob's", 5L), 0)))
        val file = store.file(alice)
        // A title just written must not appear in the raw file text, which shows the content is
        // not stored in readable form.
        assertFalse(file.readText().contains("Groceries"))

        // The new store has none of the first store's state, so these reads come from the files:
        // n2 with updatedAt 20 is listed before n1 with updatedAt 10.
        val restarted = DefaultTeamChatNotesStore(context, DefaultTeamChatPinBoundKey())
        assertEquals(listOf("n2", "n1"), restarted.notesFlow(alice).first().map { it.id })
        assertEquals("Groceries", restarted.get(alice, "n1")?.title)

        // Signing Bob out removes his notes file only.
        restarted.removeAllExcept(setOf(alice.value))
        assertFalse(restarted.file(bob).exists())
        assertTrue(file.exists())
        // A store built after the removal finds no file for Bob and yields an empty list rather
        // than failing.
        assertEquals(emptyList<TeamChatNote>(), DefaultTeamChatNotesStore(context, DefaultTeamChatPinBoundKey()).notesFlow(bob).first())
    }

    @Test
    fun `notes sealed with the PIN's key wait for the PIN and read once it opens the key`() {
        // The same key bytes open both key objects in this test, which is what lets the restarted
        // store read what the first store sealed.
        val pinKey = ByteArray(32) { it.toByte() }
        val opened = DefaultTeamChatPinBoundKey().apply { `open$impl`(pinKey) }
        assertTrue(DefaultTeamChatNotesStore(context, opened).update(alice, FileTeamChatNotesStoreLambda0(note("n1", "Groceries", 10L), 0)))
        val closed = DefaultTeamChatPinBoundKey()
        val restarted = DefaultTeamChatNotesStore(context, closed)
        // With the key still closed, the note reads as null and recipientWaits reports true, so a
        // locked file is not mistaken for an empty one.
        assertNull(restarted.get(alice, "n1"))
        assertTrue(restarted.recipientWaits(alice))
        // Opening the very key object the restarted store holds is enough; the store is not
        // rebuilt before the read succeeds.
        closed.`open$impl`(pinKey)
        assertEquals("Groceries", restarted.get(alice, "n1")?.title)
    }

    @Test
    fun `notes left only in the backup file wait for the PIN too`() {
        val pinKey = ByteArray(32) { it.toByte() }
        val opened = DefaultTeamChatPinBoundKey().apply { `open$impl`(pinKey) }
        val first = DefaultTeamChatNotesStore(context, opened)
        assertTrue(first.update(alice, FileTeamChatNotesStoreLambda0(note("n1", "Groceries", 10L), 0)))
        // A write broken off after the notes file was moved aside leaves only its backup.
        val file = first.file(alice)
        // Renaming the notes file to the store's own backup name leaves no main file, so the
        // restarted store can only find the note in the backup.
        assertTrue(file.renameTo(first.backupFile(file)))
        val closed = DefaultTeamChatPinBoundKey()
        val restarted = DefaultTeamChatNotesStore(context, closed)
        assertNull(restarted.get(alice, "n1"))
        assertTrue(restarted.recipientWaits(alice))
        closed.`open$impl`(pinKey)
        assertEquals("Groceries", restarted.get(alice, "n1")?.title)
    }

    @Test
    fun `a notes file that can't be read is never overwritten`() {
        val store = DefaultTeamChatNotesStore(context, DefaultTeamChatPinBoundKey())
        val file = store.file(alice)
        // The per-user directory may not exist yet in a fresh run, so it is created before the
        // unreadable text is written.
        File(file.parent!!).mkdirs()
        file.writeText("not a sealed file")
        // update reports false here, and the next assert checks the file bytes are left exactly as
        // they were.
        assertFalse(store.update(alice, FileTeamChatNotesStoreLambda0(note("n1", "Groceries", 10L), 0)))
        assertEquals("not a sealed file", file.readText())
    }

    @Test
    fun `a shared note removed by the user stays out of older redeliveries but an unshared one is not re-added`() {
        val store = DefaultTeamChatNotesStore(context, DefaultTeamChatPinBoundKey())
        val sharedBy = TeamChatNoteSharedBy(userId = "@bob:example.org", roomId = "!dm:example.org", noteId = "x", lastEventTs = 30L)
        val shared = note("shared-1", "From Bob", 30L, sharedBy)
        store.update(alice, FileTeamChatNotesStoreLambda0(shared, 0))

        // The assertions below show that this call takes the note out and leaves one tombstone
        // with its id, its updatedAt of 30 and the flag true.
        store.update(alice, FileTeamChatNotesStoreLambda0(shared, 1))
        val afterRemove = store.load(alice)
        assertNull(store.get(alice, "shared-1"))
        assertEquals(listOf(TeamChatSharedNoteTombstone("shared-1", 30L, true)), afterRemove.tombstones)

        // Adding it again clears the user's own tombstone.
        store.update(alice, FileTeamChatNotesStoreLambda0(shared, 2))
        assertEquals("From Bob", store.get(alice, "shared-1")?.title)
        assertEquals(emptyList<TeamChatSharedNoteTombstone>(), store.load(alice).tombstones)

        // A tombstone left by the sharer's unshare keeps the note out.
        store.update(alice) { TeamChatNotesData(tombstones = listOf(TeamChatSharedNoteTombstone("shared-2", 40L, false))) }
        // The note carries the same updatedAt of 40 as the tombstone, and the get below shows it
        // is still not added.
        store.update(alice, FileTeamChatNotesStoreLambda0(note("shared-2", "Stopped", 40L, sharedBy), 2))
        assertNull(store.get(alice, "shared-2"))
    }
}
