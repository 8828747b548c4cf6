package io.element.android.features.teamchatnotes.impl.shared

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.appnav.session.MatrixSessionCache
import io.element.android.features.teamchatnotes.impl.DefaultTeamChatNotesStore
import io.element.android.features.teamchatnotes.impl.TeamChatNote
import io.element.android.features.teamchatnotes.impl.TeamChatNotesData
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.TeamChatSharedNote
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.RustMatrixClientFactory
import io.element.android.libraries.matrix.impl.auth.RustMatrixAuthenticationService
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.teamchat.DefaultTeamChatContentRestriction
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import java.io.File
import java.security.Security
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.gallarel.rustcomponents.sdk.Homeserver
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
    private val sessionStore = DatabaseSessionStore(context)
    private val auth = RustMatrixAuthenticationService(RustMatrixClientFactory(context.filesDir, sessionStore), sessionStore)
    private val cache = MatrixSessionCache(auth)
    private val server = Homeserver.open("chat.test", File(context.filesDir, "sdk"))
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @Before
    fun installKeyStore() {
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(StandInAndroidKeyStore())
    }

    @After
    fun stop() = scope.cancel()

    private suspend fun signUp(name: String): RustMatrixClient {
        server.register(name, "secret-$name")
        auth.setHomeserver("https://chat.test")
        return cache.getOrRestore(auth.login(name, "secret-$name").getOrThrow()).getOrThrow()
    }

    private suspend fun lastNoteEvent(client: RustMatrixClient, roomId: RoomId): TeamChatSharedNote.Event? {
        val items = client.getJoinedRoom(roomId)!!.liveTimeline.timelineItems.first()
        val last = items.filterIsInstance<MatrixTimelineItem.Event>().last().event
        return TeamChatSharedNote.parse(last.timelineItemDebugInfoProvider().originalJson)
    }

    @Test
    fun `a note shared into a direct chat reaches the partner, and stopping tells them`() = runBlocking<Unit> {
        val alice = signUp("alice")
        val bob = signUp("bob")
        val roomId = alice.createDM(bob.sessionId, true).getOrThrow()
        bob.joinRoom(roomId).getOrThrow()
        val notes = DefaultTeamChatNotesStore(context)
        notes.update(alice.sessionId) { TeamChatNotesData(notes = listOf(TeamChatNote("n1", "Groceries", "milk", 1L, 10L))) }
        val sync = TeamChatNoteSync(cache, notes, DefaultTeamChatContentRestriction(context, sessionStore), scope)
        val sharing = TeamChatNoteSharing(alice, notes, alice.sessionId.value, sync, scope)

        val bobInDm = sharing.recipientOf(roomId.value)!!
        assertEquals(bob.sessionId.value, bobInDm.userId)
        val result = sharing.share("n1", listOf(bobInDm), TeamChatSharedNote.Permission.Edit)
        assertEquals(TeamChatNoteSharing.ShareResult.Shared(listOf(bobInDm), emptyList()), result)
        assertEquals(listOf(roomId.value to "edit"), notes.get(alice.sessionId, "n1")!!.sharedWith.map { it.roomId to it.permission })
        val shared = lastNoteEvent(bob, roomId)!!
        assertEquals(TeamChatSharedNote.Op.Share, shared.op)
        assertEquals("n1", shared.noteId)
        assertEquals("Groceries", shared.title)
        assertEquals(TeamChatSharedNote.Permission.Edit, shared.permission)

        assertTrue(sharing.stopSharing("n1"))
        assertEquals(TeamChatSharedNote.Op.Unshare, lastNoteEvent(bob, roomId)!!.op)
        assertEquals(emptyList<Any>(), notes.get(alice.sessionId, "n1")!!.sharedWith)
    }
}
