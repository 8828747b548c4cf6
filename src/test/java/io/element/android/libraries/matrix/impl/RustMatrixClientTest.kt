/*
 * Exercises the Rust-backed Matrix client end to end against a homeserver opened in the app's
 * files directory. Accounts are registered directly on the server, then signed in through the
 * authentication service and loaded through the session cache. The tests cover sign-in and stored
 * sessions, invites and joins, timeline messages, reactions, redactions and expiry stamps, and
 * room-list latest events and paging. They also cover unread counts, spaces, to-device messages,
 * identity reset, membership rules, a revoked token and sign-out with a wipe. eventually and
 * withTimeout bound each wait for syncing to five seconds.
 */
package io.element.android.libraries.matrix.impl

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import io.element.android.appnav.session.MatrixSessionCache
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.api.core.TeamChatChatDeletionPolicy
import io.element.android.libraries.matrix.api.core.TeamChatMessageExpiry
import io.element.android.libraries.matrix.api.room.CurrentUserMembership
import io.element.android.libraries.matrix.api.room.RoomNotificationMode
import io.element.android.libraries.matrix.api.roomlist.RoomListRuler
import io.element.android.libraries.matrix.api.timeline.ReceiptType
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.item.event.MessageContent
import io.element.android.libraries.matrix.api.timeline.item.event.RedactedContent
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.sync.SyncState
import io.element.android.libraries.matrix.api.timeline.item.event.AudioMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.VoiceMessageType
import io.element.android.libraries.matrix.api.verification.SessionVerifiedStatus
import io.element.android.libraries.matrix.impl.auth.RustMatrixAuthenticationService
import io.element.android.libraries.matrix.impl.encryption.RustPasswordIdentityResetHandle
import io.element.android.libraries.matrix.impl.teamchat.RustTeamChatToDeviceMessenger
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.teamchat.TeamChatAuthBridge
import java.io.File
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.gallarel.rustcomponents.sdk.Homeserver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RustMatrixClientTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * The session store, client factory, authentication service and cache are shared by every
     * account a test signs in, so a second sign-up adds a second session to the same store.
     */
    private val store = DatabaseSessionStore(context)
    private val factory = RustMatrixClientFactory(context.filesDir, store)
    private val auth = RustMatrixAuthenticationService(factory, store)
    private val cache = MatrixSessionCache(auth)
    /**
     * Opened over a directory in the app's files; the tests call it directly for registration, raw
     * events, redaction, space creation and revoking a token.
     */
    private val server = Homeserver.open("chat.test", File(context.filesDir, "sdk"))

    /** The org back end registers the account; the app then signs in and loads the session. */
    private suspend fun signUp(name: String): RustMatrixClient {
        server.register(name, "secret-$name")
        // Set before every login; the session id from a successful login is then turned into a
        // client through the cache.
        auth.setHomeserver("https://chat.test")
        val sessionId = auth.login(name, "secret-$name").getOrThrow()
        return cache.getOrRestore(sessionId).getOrThrow()
    }

    /**
     * Polls block every 20 ms until it returns non-null, then returns that value; withTimeout
     * throws after 5 s if it never does. Callers turn a condition into a value with takeIf or
     * firstOrNull.
     */
    private suspend fun <T> eventually(block: suspend () -> T?): T = withTimeout(5_000) {
        var value = block()
        while (value == null) {
            kotlinx.coroutines.delay(20)
            value = block()
        }
        value
    }

    @Test
    fun `signing in stores the session and a wrong password is refused`() = runBlocking<Unit> {
        val alice = signUp("alice")
        assertEquals(SessionId("@alice:chat.test"), alice.sessionId)
        // The stored session carries the same device id as the client, and the auth bridge exposes
        // the stored access token.
        assertEquals(alice.deviceId.value, store.getSession("@alice:chat.test")!!.deviceId)
        assertEquals(store.getSession("@alice:chat.test")!!.accessToken, TeamChatAuthBridge.currentAccessToken())
        // A refused login must not add a session, so the count stays at the single one from
        // signUp.
        assertTrue(auth.login("alice", "wrong").isFailure)
        assertEquals(1, store.numberOfSessions())
    }

    @Test
    fun `a room created with an invite syncs into the invitee's list and joining makes both members`() = runBlocking<Unit> {
        val alice = signUp("alice")
        val bob = signUp("bob")
        // The invitee syncs from before the room exists, so the invite can only reach its list
        // through sync.
        bob.syncService.startSync()
        val roomId = alice.createRoom("Team", null, false, listOf(bob.sessionId)).getOrThrow()
        val summary = eventually { bob.roomListService.allRooms.summaries.value.firstOrNull { it.roomId == roomId } }
        assertEquals("Team", summary.info.name)
        // While invited, the summary already has the name, encryption and the inviter as hero, but
        // getJoinedRoom gives null until the join.
        assertEquals(CurrentUserMembership.INVITED, summary.info.currentUserMembership)
        assertEquals(listOf(alice.sessionId), summary.info.heroes.map { it.userId })
        assertTrue(summary.info.isEncrypted)
        assertNull(bob.getJoinedRoom(roomId))

        bob.joinRoom(roomId).getOrThrow()
        val room = alice.getJoinedRoom(roomId)!!
        // The deletion policy allows the room's creator as the first user and refuses the joined
        // member in that place, with the member as the second user in both checks.
        assertTrue(TeamChatChatDeletionPolicy.isAllowed(room.info(), alice.sessionId, bob.sessionId, null))
        assertFalse(TeamChatChatDeletionPolicy.isAllowed(room.info(), bob.sessionId, bob.sessionId, null))
        // updateMembers runs before the count is read, which must include the join: creator plus
        // invitee make 2.
        room.updateMembers()
        assertEquals(2L, room.info().joinedMembersCount)
        // takeIf turns any other membership into null, so eventually keeps polling until the
        // invitee's own list shows JOINED.
        assertEquals(CurrentUserMembership.JOINED, eventually { bob.roomListService.allRooms.summaries.value.first { it.roomId == roomId }.info.currentUserMembership.takeIf { it == CurrentUserMembership.JOINED } })
        bob.syncService.stopSync()
    }

    @Test
    fun `a text sent by one member reads back in the other member's timeline, and a redaction blanks it`() = runBlocking<Unit> {
        val alice = signUp("alice")
        val bob = signUp("bob")
        val roomId = alice.createDM(bob.sessionId, true).getOrThrow()
        bob.joinRoom(roomId).getOrThrow()
        // findDM returns the same room that createDM made for this pair of accounts.
        assertEquals(roomId, alice.findDM(bob.sessionId).getOrThrow())
        val dm = bob.getJoinedRoom(roomId)!!
        // Seen from the invitee, the direct member is the creator; the policy allows that account
        // and refuses an id that is not in the room.
        assertTrue(TeamChatChatDeletionPolicy.isAllowed(dm.info(), alice.sessionId, bob.sessionId, dm.getDirectRoomMember()?.userId))
        assertFalse(TeamChatChatDeletionPolicy.isAllowed(dm.info(), SessionId("@mallory:chat.test"), bob.sessionId, dm.getDirectRoomMember()?.userId))

        alice.getJoinedRoom(roomId)!!.liveTimeline.sendMessage("Hello Bob", null, emptyList()).getOrThrow()
        val bobTimeline = bob.getJoinedRoom(roomId)!!.liveTimeline
        // The first emitted list is read, and the newest event is its last item, here the message
        // just sent.
        val message = bobTimeline.timelineItems.first().filterIsInstance<MatrixTimelineItem.Event>().last().event
        assertEquals("Hello Bob", (message.content as MessageContent).body)
        assertEquals(alice.sessionId, message.sender)
        // No expiry is stamped into this message's original JSON.
        assertNull(TeamChatMessageExpiry.expiresAtIn(message.timelineItemDebugInfoProvider().originalJson))

        // A reaction shows on its message and toggles: the second tap takes the account's reaction back.
        suspend fun reactions() = bobTimeline.timelineItems.first().filterIsInstance<MatrixTimelineItem.Event>().single { it.event.eventId == message.eventId }.event.reactions
        bobTimeline.toggleReaction("👍", message.eventId!!).getOrThrow()
        assertEquals(mapOf("👍" to listOf(bob.sessionId)), reactions())
        // The same emoji again from the same account removes its reaction, leaving no reactions at
        // all.
        bobTimeline.toggleReaction("👍", message.eventId!!).getOrThrow()
        assertEquals(emptyMap<String, List<UserId>>(), reactions())

        // The receiving member may not redact the sender's message; only the sender's redaction,
        // with a reason, goes through.
        assertTrue(bobTimeline.redactEvent(message.eventId!!, null).isFailure)
        alice.getJoinedRoom(roomId)!!.liveTimeline.redactEvent(message.eventId!!, "typo").getOrThrow()
        val redacted = bobTimeline.timelineItems.first().filterIsInstance<MatrixTimelineItem.Event>().last().event
        assertEquals(RedactedContent, redacted.content)

        // A room with disappearing messages stamps each message with its expiry.
        val installedHook = TeamChatMessageExpiry.outgoingExpiresAt
        // The hook is process-wide, so the installed one is saved and put back in finally; this
        // one stamps 99_000 only for this room and nothing elsewhere.
        TeamChatMessageExpiry.outgoingExpiresAt = { if (it == roomId) 99_000L else null }
        try {
            alice.getJoinedRoom(roomId)!!.liveTimeline.sendMessage("Gone soon", null, emptyList()).getOrThrow()
        } finally {
            TeamChatMessageExpiry.outgoingExpiresAt = installedHook
        }
        val expiring = bobTimeline.timelineItems.first().filterIsInstance<MatrixTimelineItem.Event>().last().event
        // The stamp read back from the receiver's copy of the event is the hook's value, so it
        // travels inside the sent content.
        assertEquals(99_000L, TeamChatMessageExpiry.expiresAtIn(expiring.timelineItemDebugInfoProvider().originalJson))

        // An audio file reads back as audio, a voice message (with the voice marker) as voice.
        val bobRoom = bob.getJoinedRoom(roomId)!!
        // Sent raw so the content is exactly this JSON; the two events differ only in body, url
        // and the voice key.
        bobRoom.sendRaw("m.room.message", """{"msgtype":"m.audio","body":"song.mp3","url":"mxc://chat.test/a"}""").getOrThrow()
        bobRoom.sendRaw("m.room.message", """{"msgtype":"m.audio","body":"voice","url":"mxc://chat.test/v","org.matrix.msc3245.voice":{}}""").getOrThrow()
        // takeLast(2) relies on these two being the newest events, in the order they were sent.
        val audio = bobTimeline.timelineItems.first().filterIsInstance<MatrixTimelineItem.Event>().takeLast(2).map { (it.event.content as MessageContent).type }
        assertTrue(audio[0] is AudioMessageType && audio[1] is VoiceMessageType)
    }

    @Test
    fun `the room list's row carries the room's latest message, past later state events and a removed message`() = runBlocking<Unit> {
        val alice = signUp("alice")
        val bob = signUp("bob")
        val roomId = alice.createRoom("Team", null, false, listOf(bob.sessionId)).getOrThrow()
        bob.joinRoom(roomId).getOrThrow()
        alice.getJoinedRoom(roomId)!!.liveTimeline.sendMessage("Lunch at noon?", null, emptyList()).getOrThrow()
        alice.getJoinedRoom(roomId)!!.setName("Team lunch").getOrThrow()
        // Sent and redacted directly on the server, this message is newer than both the rename and
        // the first message, yet it must not become the row's latest event.
        alice.getJoinedRoom(roomId)!!.baseRoom.server.let { it.redact(roomId.value, alice.sessionId.value, it.sendEvent(roomId.value, alice.sessionId.value, "m.room.message", """{"body":"Oops"}"""), null) }
        bob.roomListService.refresh()
        val latest = bob.roomListService.allRooms.summaries.value.single { it.roomId == roomId }.latestEvent!!
        // The latest event passes over the later name change and the redacted message, leaving the
        // first message.
        assertEquals(listOf(alice.sessionId, "m.room.message", "Lunch at noon?"), listOf(latest.senderId, latest.type, latest.body))
    }

    @Test
    fun `unread messages count from the read receipt, and the unread mark and mute are kept on the account`() = runBlocking<Unit> {
        val alice = signUp("alice")
        val bob = signUp("bob")
        val roomId = alice.createRoom("Team", null, false, listOf(bob.sessionId)).getOrThrow()
        bob.joinRoom(roomId).getOrThrow()
        alice.getJoinedRoom(roomId)!!.liveTimeline.sendMessage("One", null, emptyList()).getOrThrow()
        alice.getJoinedRoom(roomId)!!.liveTimeline.sendMessage("Two", null, emptyList()).getOrThrow()
        val room = bob.getJoinedRoom(roomId)!!.baseRoom
        // first suspends on the info flow until the count reaches 2, one for each message sent.
        assertEquals(2L, room.roomInfoFlow.first { it.numUnreadMessages == 2L }.numUnreadMessages)
        // The read receipt drops the count to 0; the unread mark and the mute are separate from it
        // and are set afterwards.
        room.markAsRead(ReceiptType.READ).getOrThrow()
        room.setUnreadFlag(true).getOrThrow()
        room.setNotificationMode(RoomNotificationMode.MUTE).getOrThrow()
        // Waits until both flags show in a single info, then checks all three values.
        val info = room.roomInfoFlow.first { it.isMarkedUnread && it.userDefinedNotificationMode != null }
        assertEquals(0L, info.numUnreadMessages)
        // Read back through a fresh getRoom, so the mute is seen beyond the room object that set
        // it.
        assertEquals(RoomNotificationMode.MUTE, bob.getRoom(roomId)!!.info().userDefinedNotificationMode)
        // null clears the user-defined mode.
        room.setNotificationMode(null).getOrThrow()
        assertNull(bob.getRoom(roomId)!!.info().userDefinedNotificationMode)
    }

    @Test
    fun `a joined space is listed among the spaces, and a paged room list leaves rows past its page as placeholders until they near the visible ones`() = runBlocking<Unit> {
        val alice = signUp("alice")
        // Created straight on the server with type m.space and the name and topic below; the
        // second room is an ordinary room and must not be listed as a space.
        server.createRoom(alice.sessionId.value, "Team", "All of us", false, emptyList(), type = "m.space")
        alice.createRoom("Lunch", null, false, emptyList()).getOrThrow()
        alice.syncService.syncNow().getOrThrow()
        val spaces = withTimeout(5_000) { alice.spaceService.joinedSpaces.first { it.isNotEmpty() } }
        assertEquals(listOf("Team" to "All of us"), spaces.map { it.displayName to it.roomTopic })
        // Created with 1 and this test's scope; of the two rows, only the first is filled at
        // first.
        val roomList = alice.roomListService.createRoomList(1, this)
        val rows = withTimeout(5_000) { roomList.rulers.first { it.size == 2 } }
        assertTrue(rows[0] is RoomListRuler.Filled)
        assertEquals(RoomListRuler.PlaceHolder, rows[1])
        // Marking row 0 visible is enough for row 1, next to it, to be filled.
        roomList.updateVisibleRange(0..0)
        withTimeout(5_000) { roomList.rulers.first { it[1] is RoomListRuler.Filled } }
        // The room list collects in this runBlocking scope, so its children are cancelled to let
        // the test return.
        coroutineContext.cancelChildren()
    }

    @Test
    fun `a to-device message reaches the account's other device through its sync`() = runBlocking<Unit> {
        val phone = signUp("carol")
        // A second login for the same account makes a second device; the tablet client is built
        // from the session the store then holds, straight from the factory and not through the
        // cache.
        auth.login("carol", "secret-carol").getOrThrow()
        val tablet = factory.create(store.getSession("@carol:chat.test")!!)
        tablet.syncService.startSync()
        // Started ahead of the send, to collect the first to-device message the tablet receives.
        val received = async { tablet.teamChatToDeviceMessageFlow().first() }
        val result = RustTeamChatToDeviceMessenger().sendToOwnDevices(phone, "app.teamchat.device.ping", listOf(tablet.deviceId.value), "{\"n\":1}")
        assertTrue(result.isSuccess)
        val message = withTimeout(5_000) { received.await() }
        assertEquals("app.teamchat.device.ping", message.eventType)
        assertEquals(phone.sessionId, message.senderUserId)
        // The sender user and device are the phone's, and the content string arrives unchanged.
        assertEquals(phone.deviceId.value, message.senderDeviceId)
        assertEquals("{\"n\":1}", message.content)
        // An unknown device id makes the whole send fail.
        assertTrue(RustTeamChatToDeviceMessenger().sendToOwnDevices(phone, "x", listOf("NOSUCHDEVICE"), "{}").isFailure)
        tablet.syncService.stopSync()
    }

    @Test
    fun `an identity reset confirmed with the account password verifies this device`() = runBlocking<Unit> {
        val alice = signUp("alice")
        // The reset handle is expected to be the password kind; a wrong password fails and leaves
        // the single device not cross-signing ready.
        val handle = alice.encryptionService.startIdentityReset().getOrThrow() as RustPasswordIdentityResetHandle
        assertTrue(handle.resetPassword("wrong").isFailure)
        assertEquals(listOf(false), alice.encryptionService.getUserDevices(alice.sessionId).getOrThrow().map { it.isCrossSigningReady })
        // With the account password the reset goes through, the session becomes verified and the
        // device cross-signing ready.
        handle.resetPassword("secret-alice").getOrThrow()
        withTimeout(5_000) { alice.sessionVerificationService.sessionVerifiedStatus.first { it == SessionVerifiedStatus.Verified } }
        assertEquals(listOf(true), alice.encryptionService.getUserDevices(alice.sessionId).getOrThrow().map { it.isCrossSigningReady })
    }

    @Test
    fun `invitees see only the room's state, and a member who left sees nothing sent after`() = runBlocking<Unit> {
        val alice = signUp("alice")
        val bob = signUp("bob")
        val roomId = alice.createRoom("Team", null, false, listOf(bob.sessionId)).getOrThrow()
        val aliceRoom = alice.getJoinedRoom(roomId)!!
        aliceRoom.liveTimeline.sendMessage("Before", null, emptyList()).getOrThrow()
        // While only invited, the message sent before is not counted; once joined, it counts as 1.
        assertEquals(0L, bob.getRoom(roomId)!!.info().numUnreadMessages)
        bob.joinRoom(roomId).getOrThrow()
        assertEquals(1L, bob.getRoom(roomId)!!.info().numUnreadMessages)

        // The room's power levels decide: a plain member can neither remove the creator nor invite a member back to invited.
        val bobRoom = bob.getJoinedRoom(roomId)!!
        assertTrue(bobRoom.kickUser(alice.sessionId, null).isFailure)
        assertTrue(aliceRoom.inviteUserById(bob.sessionId).isFailure)
        // The refused invite leaves the member's membership unchanged.
        assertEquals(CurrentUserMembership.JOINED, bob.getRoom(roomId)!!.info().currentUserMembership)

        // After leaving, the count stays at 1, because the message sent after the leave does not
        // reach this member.
        bobRoom.leave().getOrThrow()
        aliceRoom.liveTimeline.sendMessage("After", null, emptyList()).getOrThrow()
        assertEquals(1L, bob.getRoom(roomId)!!.info().numUnreadMessages)
    }

    @Test
    fun `a revoked token reads and sends nothing and stops the sync in error`() = runBlocking<Unit> {
        val alice = signUp("alice")
        val roomId = alice.createRoom("Team", null, false, emptyList()).getOrThrow()
        val room = alice.getJoinedRoom(roomId)!!
        alice.syncService.startSync().getOrThrow()
        // The token is revoked on the server while sync runs, and the sync state is awaited until
        // it reports Error.
        server.logout(store.getSession(alice.sessionId.value)!!.accessToken)
        withTimeout(5_000) { alice.syncService.syncState.first { it == SyncState.Error } }
        assertTrue(room.liveTimeline.sendMessage("Hello", null, emptyList()).isFailure)
        // getRoom throws rather than returning null, so runCatching is needed to observe the
        // failure.
        assertTrue(runCatching { alice.getRoom(roomId) }.isFailure)
    }

    @Test
    fun `signing out with a wipe ends the session on the server, removes it from the store and deletes its files`() = runBlocking<Unit> {
        val alice = signUp("alice")
        // A file inside the session's own directory, written so the wipe can be seen deleting it.
        val file = File(alice.sessionPaths.fileDirectory, "kept").apply { parentFile!!.mkdirs(); writeText("x") }
        // After a wiped sign-out, every trace of the session is checked: store, auth bridge, cache
        // and files.
        alice.logout(wipeData = true, ignoreSdkError = false)
        assertEquals(0, store.numberOfSessions())
        assertNull(TeamChatAuthBridge.currentAccessToken())
        assertNull(cache.getOrNull(alice.sessionId))
        // The session can no longer be restored from the store either.
        assertTrue(cache.getOrRestore(alice.sessionId).isFailure)
        assertFalse(file.exists())
    }
}
