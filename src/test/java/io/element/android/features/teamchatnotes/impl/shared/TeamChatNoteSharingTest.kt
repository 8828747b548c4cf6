/*
 * Drives note sharing end to end between two accounts in a direct chat. TeamChatNoteSharing posts
 * a share event, the partner's DefaultTeamChatSharedNotesInbox stores the note, and
 * TeamChatNoteSync carries the partner's edit back for the owner's inbox to merge. The helpers
 * read the newest event of a room's live timeline, parse it as a TeamChatSharedNote event and pass
 * it to an inbox with its sender and timestamp. Later tests hold a send open to check that a later
 * edit wins, check a server-side restriction, and feed hand-built events straight to an inbox.
 */
package io.element.android.features.teamchatnotes.impl.shared

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.features.lockscreen.impl.pin.DefaultTeamChatPinBoundKey
import io.element.android.features.teamchatnotes.impl.DefaultTeamChatNotesStore
import io.element.android.features.teamchatnotes.impl.TeamChatNote
import io.element.android.features.teamchatnotes.impl.TeamChatNotesData
import io.element.android.features.teamchatnotes.impl.TeamChatNoteRecipient
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.TeamChatNoteBlock
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.teamchat.TeamChatSharedNotesInbox
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import io.element.android.libraries.matrix.api.core.TeamChatSharedNote
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.teamchat.DefaultTeamChatContentRestriction
import io.element.android.libraries.teamchat.TeamChatContentRestriction
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import io.element.android.stubs.orgserver.TeamChatOrgServer
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatNoteSharingTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val accounts = StandInAccounts(context)
    /**
     * SupervisorJob keeps one failed background send from cancelling the rest; the sync and
     * sharing objects launch into this scope, and stop() cancels it after each test.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @Before
    fun installKeyStore() {
        // Runs before each test body, after the fields above have been initialised.
        StandInAndroidKeyStore.install()
    }

    @After
    fun stop() = scope.cancel()

    private suspend fun signUp(name: String): RustMatrixClient = accounts.signUp(name)

    /**
     * Null whenever lastNote is null, that is when the newest event is not a note event.
     */
    private suspend fun lastNoteEvent(client: RustMatrixClient, roomId: RoomId): TeamChatSharedNote.Event? =
        lastNote(client, roomId)?.first

    /** The last note event of the room as the client reads it, with its sender and time. */
    private suspend fun lastNote(client: RustMatrixClient, roomId: RoomId): Triple<TeamChatSharedNote.Event, String, Long>? {
        // first() takes one snapshot of the timeline flow, so callers that wait for a later event
        // must poll, as the edit loop in the first test does.
        val items = client.getJoinedRoom(roomId)!!.liveTimeline.timelineItems.first()
        // Non-event items are dropped and the newest event item is kept; last() throws if the
        // timeline holds no event item yet.
        val last = items.filterIsInstance<MatrixTimelineItem.Event>().last().event
        // The note is parsed from the event's raw JSON, so an event that does not parse makes this
        // helper return null rather than throw.
        val event = TeamChatSharedNote.parse(last.timelineItemDebugInfoProvider().originalJson) ?: return null
        // The sender ID and timestamp come from the timeline item, not from the note content.
        return Triple(event, last.sender.value, last.timestamp)
    }

    /**
     * Hands a timeline note to the inbox on behalf of owner, with the Sender's other two fields
     * null and the last argument false.
     */
    private fun TeamChatSharedNotesInbox.receive(owner: RustMatrixClient, note: Triple<TeamChatSharedNote.Event, String, Long>, roomId: RoomId) =
        receive(owner.sessionId, note.first, TeamChatSharedNotesInbox.Sender(note.second, null, null), roomId.value, note.third, false)

    @Test
    fun `a note shared into a direct chat reaches the partner, and stopping tells them`() = runBlocking<Unit> {
        val alice = signUp("alice")
        val bob = signUp("bob")
        val roomId = alice.createDM(bob.sessionId, true).getOrThrow()
        // Bob joins so that getJoinedRoom in lastNote finds the room on his client.
        bob.joinRoom(roomId).getOrThrow()
        val notes = DefaultTeamChatNotesStore(context, DefaultTeamChatPinBoundKey())
        notes.update(alice.sessionId) { TeamChatNotesData(notes = listOf(TeamChatNote("n1", "Groceries", "milk", 1L, 10L))) }
        // One sync object serves Alice's sharing and, further down, both inboxes, so Bob's
        // sendEdit goes through the same instance.
        val sync = TeamChatNoteSync(accounts.cache, notes, DefaultTeamChatContentRestriction(context, accounts.store), scope)
        val sharing = TeamChatNoteSharing(alice, notes, alice.sessionId.value, sync, scope)

        // recipientOf resolves the room to its other member, which in this direct chat is Bob.
        val bobInDm = sharing.recipientOf(roomId.value)!!
        assertEquals(bob.sessionId.value, bobInDm.userId)
        val result = sharing.share("n1", listOf(bobInDm), TeamChatSharedNote.Permission.Edit)
        // The result lists Bob as the only recipient, with the second list empty.
        assertEquals(TeamChatNoteSharing.ShareResult.Shared(listOf(bobInDm), emptyList()), result)
        // The owner's note records the share per room, with Permission.Edit stored as the string
        // edit.
        assertEquals(listOf(roomId.value to "edit"), notes.get(alice.sessionId, "n1")!!.sharedWith.map { it.roomId to it.permission })
        // Bob's timeline is read right after share returns, without waiting, so the event is
        // expected to be visible by then.
        val shared = lastNoteEvent(bob, roomId)!!
        assertEquals(TeamChatSharedNote.Op.Share, shared.op)
        assertEquals("n1", shared.noteId)
        assertEquals("Groceries", shared.title)
        assertEquals(TeamChatSharedNote.Permission.Edit, shared.permission)

        // Bob's inbox keeps the note, editable; his edit goes back to Alice, whose inbox merges it.
        val bobNotes = DefaultTeamChatNotesStore(context, DefaultTeamChatPinBoundKey())
        val bobInbox = DefaultTeamChatSharedNotesInbox(bobNotes, sync)
        // The same event received twice is expected to add once and then be ignored, so reading a
        // timeline again does not duplicate the note.
        assertEquals(TeamChatSharedNotesInbox.Result.Added, bobInbox.receive(bob, lastNote(bob, roomId)!!, roomId))
        assertEquals(TeamChatSharedNotesInbox.Result.Ignored, bobInbox.receive(bob, lastNote(bob, roomId)!!, roomId))
        // Bob's store holds only the received copy, hence single().
        val copy = bobNotes.notesFlow(bob.sessionId).first().single()
        assertEquals("Groceries" to true, copy.title to copy.canEditShared)
        val eggs = TeamChatNoteBlock(id = "eggs", type = "c", text = "eggs", ts = 20L)
        // Bob appends block eggs at ts 20 and raises updatedAt to 20 before sendEdit sends the
        // change for copy.id toward the owner.
        bobNotes.update(bob.sessionId) { data -> data.copy(notes = data.notes.map { it.withBlocks(it.blocks + eggs).copy(updatedAt = 20L) }) }
        sync.sendEdit(bob.sessionId.value, copy.id)
        // The edit goes out in the background, so Alice's timeline is polled every 50 ms until its
        // newest note event is an Edit; after 5 000 ms withTimeout fails the test.
        val edit = withTimeout(5_000) {
            var found = lastNote(alice, roomId)
            while (found?.first?.op != TeamChatSharedNote.Op.Edit) {
                delay(50)
                found = lastNote(alice, roomId)
            }
            found
        }
        val aliceInbox = DefaultTeamChatSharedNotesInbox(notes, sync)
        assertEquals(TeamChatSharedNotesInbox.Result.Updated, aliceInbox.receive(alice, edit, roomId))
        // Merged into Alice's own n1, the new block follows milk.
        assertEquals(listOf("milk", "eggs"), notes.get(alice.sessionId, "n1")!!.blocks.map { it.text })

        // stopSharing returns true, posts an Unshare into the room and empties sharedWith; Bob's
        // inbox then removes his copy, leaving his store empty.
        assertTrue(sharing.stopSharing("n1"))
        assertEquals(TeamChatSharedNote.Op.Unshare, lastNoteEvent(bob, roomId)!!.op)
        assertEquals(emptyList<Any>(), notes.get(alice.sessionId, "n1")!!.sharedWith)
        assertEquals(TeamChatSharedNotesInbox.Result.Removed, bobInbox.receive(bob, lastNote(bob, roomId)!!, roomId))
        assertEquals(emptyList<Any>(), bobNotes.notesFlow(bob.sessionId).first())
    }

    @Test
    fun `a note edited again while its last change is being sent reaches the partner with the later edit`() = runBlocking<Unit> {
        val alice = signUp("alice")
        val bob = signUp("bob")
        val roomId = alice.createDM(bob.sessionId, true).getOrThrow()
        bob.joinRoom(roomId).getOrThrow()
        val notes = DefaultTeamChatNotesStore(context, DefaultTeamChatPinBoundKey())
        // n1 starts out shared with Bob in this room, so broadcastUpdate has a recipient without
        // going through share.
        val shared = TeamChatNote("n1", "Plan", "one", 1L, 10L, sharedWith = listOf(TeamChatNoteRecipient(bob.sessionId.value, roomId.value)))
        notes.update(alice.sessionId) { TeamChatNotesData(notes = listOf(shared)) }
        // The first update's send waits on the chat's restriction until the note is edited again.
        val sending = CompletableDeferred<Unit>()
        val editedAgain = CompletableDeferred<Unit>()
        // Every other restriction call goes through delegation to the default implementation; only
        // watchIsRestricted is replaced.
        val restriction = object : TeamChatContentRestriction by DefaultTeamChatContentRestriction(context, accounts.store) {
            // The flow body runs for each collector: it signals that a send reached it, suspends
            // until editedAgain completes, then reports the chat as not restricted, so the second
            // broadcast's send passes straight through once editedAgain is done.
            override fun watchIsRestricted(sessionId: String, roomId: String) = flow<Boolean?> {
                sending.complete(Unit)
                editedAgain.await()
                emit(false)
            }
        }
        val sync = TeamChatNoteSync(accounts.cache, notes, restriction, scope)
        sync.broadcastUpdate(alice.sessionId.value, "n1")
        // Waiting here makes sure the first send is suspended in the restriction check before the
        // note changes.
        sending.await()
        notes.update(alice.sessionId) { data -> data.copy(notes = data.notes.map { it.copy(title = "Plan B", updatedAt = 20L) }) }
        sync.broadcastUpdate(alice.sessionId.value, "n1")
        // Both sends are released together; the loop ends only when Bob's newest note event
        // carries Plan B, so a Plan event landing last would run the test into its 5 000 ms
        // timeout.
        editedAgain.complete(Unit)
        withTimeout(5_000) {
            while (lastNoteEvent(bob, roomId)?.title != "Plan B") delay(50)
        }
    }

    @Test
    fun `a note shared into a chat the partner restricted on the server goes out restricted`() = runBlocking<Unit> {
        // This test uses its own org server, closed in finally even when an assertion fails; the
        // local accounts shadows the field so both users live on that server.
        val server = TeamChatOrgServer()
        try {
            val accounts = StandInAccounts(context, server.baseUrl)
            val alice = accounts.signUp("alice")
            val bob = accounts.signUp("bob")
            val roomId = alice.createDM(bob.sessionId, true).getOrThrow()
            bob.joinRoom(roomId).getOrThrow()
            // Bob restricts the chat; Alice's phone has not read the chat's state yet.
            accounts.server.sendStateEvent(roomId.value, bob.sessionId.value, "app.teamchat.restrict_content", "", """{"enabled":true}""")
            val notes = DefaultTeamChatNotesStore(context, DefaultTeamChatPinBoundKey())
            notes.update(alice.sessionId) { TeamChatNotesData(notes = listOf(TeamChatNote("n1", "Plan", "one", 1L, 10L))) }
            val sync = TeamChatNoteSync(accounts.cache, notes, DefaultTeamChatContentRestriction(context, accounts.store), scope)
            val sharing = TeamChatNoteSharing(alice, notes, alice.sessionId.value, sync, scope)

            sharing.share("n1", listOf(sharing.recipientOf(roomId.value)!!), TeamChatSharedNote.Permission.Edit)
            assertTrue(lastNoteEvent(bob, roomId)!!.restricted)
        } finally {
            server.close()
        }
    }

    @Test
    fun `the inbox keeps out stale shares, refuses edits without permission and merges concurrent edits`() = runBlocking<Unit> {
        // No rooms or clients here: events are built by hand and given to the inbox with an
        // explicit sender, room ID string and timestamp.
        val owner = UserId("@alice:chat.test")
        val notes = DefaultTeamChatNotesStore(context, DefaultTeamChatPinBoundKey())
        val inbox = DefaultTeamChatSharedNotesInbox(notes, TeamChatNoteSync(accounts.cache, notes, DefaultTeamChatContentRestriction(context, accounts.store), scope))
        val bob = TeamChatSharedNotesInbox.Sender("@bob:chat.test", "Bob", null)
        val share = TeamChatSharedNote.Event("b1", TeamChatSharedNote.Op.Share, "Plan", "one", 100L)
        assertEquals(TeamChatSharedNotesInbox.Result.Added, inbox.receive(owner, share, bob, "!dm", 100L, false))
        val stop = share.copy(op = TeamChatSharedNote.Op.Unshare, title = "", body = "")
        // The Unshare at 200 removes the copy; the two receives below are judged against it, 150
        // being older and 300 newer.
        assertEquals(TeamChatSharedNotesInbox.Result.Removed, inbox.receive(owner, stop, bob, "!dm", 200L, false))
        // A share sent before the stop but delivered after it stays out; a newer one comes back.
        assertEquals(TeamChatSharedNotesInbox.Result.Ignored, inbox.receive(owner, share, bob, "!dm", 150L, false))
        assertEquals(TeamChatSharedNotesInbox.Result.Added, inbox.receive(owner, share, bob, "!dm", 300L, false))

        // Alice's own note, shared with Bob read-only and with Carol as an editor.
        val blocks = listOf(TeamChatNoteBlock("a", text = "one", ts = 1L), TeamChatNoteBlock("b", text = "two", ts = 1L))
        val own = TeamChatNote("n1", "List", "", 1L, 1L).withBlocks(blocks).copy(
            sharedWith = listOf(TeamChatNoteRecipient("@bob:chat.test", "!dm"), TeamChatNoteRecipient("@carol:chat.test", "!dm2", permission = "edit")),
        )
        // n1 is added beside the share received above, under the same owner.
        notes.update(owner) { it.copy(notes = it.notes + own) }
        // An edit addressed to the owner that adds block c and orders the blocks a, b, c.
        val edit = TeamChatSharedNote.Event(
            "n1", TeamChatSharedNote.Op.Edit, "", "", 400L, toOwner = true,
            changed = listOf(TeamChatNoteBlock("c", text = "three", ts = 5L)), order = listOf("a", "b", "c"),
        )
        // Bob is in sharedWith without edit permission, so his edit is ignored.
        assertEquals(TeamChatSharedNotesInbox.Result.Ignored, inbox.receive(owner, edit, bob, "!dm", 400L, false))
        val carol = TeamChatSharedNotesInbox.Sender("@carol:chat.test", null, null)
        // Carol edited against version 0 while Alice moved on: her block lands after its neighbour,
        // Alice's newer text for "a" stays, and Carol's removal of "b" applies.
        notes.update(owner) { data -> data.copy(notes = data.notes.map { it.withBlocks(listOf(blocks[0].copy(text = "ONE", ts = 9L), blocks[1])).copy(version = 1L) }) }
        val concurrent = edit.copy(
            changed = listOf(TeamChatNoteBlock("a", text = "uno", ts = 2L), TeamChatNoteBlock("c", text = "three", ts = 5L)),
            deleted = listOf(TeamChatSharedNote.Deleted("b", 6L)),
        )
        // Worked through: a is ts 9 here against ts 2 in the edit and ONE is expected to stay; b
        // was at ts 1 and is deleted at ts 6, so it goes; c is new and follows a, giving ONE,
        // three.
        assertEquals(TeamChatSharedNotesInbox.Result.Updated, inbox.receive(owner, concurrent, carol, "!dm2", 500L, false))
        val merged = notes.get(owner, "n1")!!
        assertEquals(listOf("ONE", "three"), merged.blocks.map { it.text })
        // The merge is expected to raise the version from 1 to 2 and name Carol as the last
        // editor.
        assertEquals(2L to "@carol:chat.test", merged.version to merged.lastEditedBy)
    }
}
