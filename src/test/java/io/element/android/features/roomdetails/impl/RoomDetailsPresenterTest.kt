/*
 * Drives the room details presenter against accounts signed up on an org server started for each
 * test. It collects the presenter's state through molecule in immediate mode and checks both what
 * the screen would show and what its actions change. Each test signs up accounts, creates and
 * joins rooms, and builds a presenter through the shared helper. It then reads states until a
 * condition holds under a timeout and destroys the room before asserting. Settings changed from
 * the screen are checked in later state and in the stores the test keeps as fields, and one of
 * them is read back afresh from the server.
 */
package io.element.android.features.roomdetails.impl

import androidx.compose.runtime.snapshots.Snapshot
import android.content.ClipboardManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.teamchat.android.R
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.features.leaveroom.impl.leaveRoomPresenter
import io.element.android.libraries.androidutils.clipboard.clipboardHelper
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarMessage
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.room.RoomNotificationMode
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.teamchat.DefaultTeamChatContentRestriction
import io.element.android.libraries.teamchat.DefaultTeamChatDisappearingMessages
import io.element.android.libraries.teamchat.DefaultTeamChatVerifiedOnlyChats
import io.element.android.libraries.teamchat.NoTeamChatLastSeen
import io.element.android.stubs.orgserver.TeamChatOrgServer
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoomDetailsPresenterTest {
    /**
     * JUnit 4 builds a new instance for every test, so each test gets its own server, accounts and
     * setting stores, and the stores share the accounts' store.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val orgServer = TeamChatOrgServer()
    private val accounts = StandInAccounts(context, orgServer.baseUrl)
    private val snackbarDispatcher = SnackbarDispatcher()
    private val verifiedOnlyChats = DefaultTeamChatVerifiedOnlyChats(context, accounts.store)
    private val contentRestriction = DefaultTeamChatContentRestriction(context, accounts.store)
    private val disappearingMessages = DefaultTeamChatDisappearingMessages(context, accounts.store)

    /**
     * Closes the server that this instance started, after each test.
     */
    @After
    fun tearDown() = orgServer.close()

    /** The presenter over [room] as [client] sees it; the accounts live on the org server's chat server. */
    private fun presenter(client: RustMatrixClient, room: JoinedRustRoom): RoomDetailsPresenter {
        // The snackbar dispatcher and setting stores passed in are the test's own fields, so the
        // tests can read what the presenter writes to them.
        return RoomDetailsPresenter(
            room,
            leaveRoomPresenter(context, client),
            clipboardHelper(context),
            snackbarDispatcher,
            verifiedOnlyChats,
            contentRestriction,
            disappearingMessages,
            NoTeamChatLastSeen,
            CoroutineDispatchers(),
        )
    }

    @Test
    fun `room details show the room's name, topic and members`() = runBlocking {
        val alice = accounts.signUp("alice")
        val bob = accounts.signUp("bob")
        // Alice creates the room with a name and a topic and invites bob, who then joins;
        // getOrThrow fails the test on any error.
        val roomId = alice.createRoom("Team", "Plans for the week", false, listOf(bob.sessionId)).getOrThrow()
        bob.joinRoom(roomId).getOrThrow()
        val room = alice.getJoinedRoom(roomId)!!
        val presenter = presenter(alice, room)
        // Early states may come before the members load, so the read waits for the first state
        // with a hero; withTimeout fails the test if none comes within five seconds.
        val state = withTimeout(5_000) {
            moleculeFlow(RecompositionMode.Immediate) { presenter.present() }
                .first { it.heroes.isNotEmpty() }
        }
        // The room is destroyed before asserting, so a failed assertion doesn't leave it open.
        room.destroy()
        assertEquals("Team", state.roomName)
        assertEquals(RoomTopicState.ExistingTopic("Plans for the week"), state.roomTopic)
        assertEquals(2L, state.memberCount)
        // There are two members, alice and bob, but only bob is among the heroes, so the viewing
        // user is not listed among them.
        assertEquals(listOf(bob.sessionId), state.heroes.map { it.userId })
        assertEquals(RoomDetailsType.Room, state.roomType)
    }

    @Test
    fun `the room is marked read or unread and muted or unmuted from its details`() = runBlocking {
        val alice = accounts.signUp("alice")
        val bob = accounts.signUp("bob")
        val roomId = alice.createRoom("Team", null, false, listOf(bob.sessionId)).getOrThrow()
        bob.joinRoom(roomId).getOrThrow()
        // Bob's message gives alice unread content, so the first pair expected is hasNewContent
        // true with no notification mode.
        bob.getJoinedRoom(roomId)!!.liveTimeline.sendMessage("Hello Alice", null, emptyList()).getOrThrow()
        val room = alice.getJoinedRoom(roomId)!!
        val presenter = presenter(alice, room)
        // The details' toggles as their actions send them: read/unread, unmute, mute.
        val steps = mutableListOf(1, 1, 3, 2)
        // Each distinct pair of hasNewContent and notification mode, in the order it was seen.
        val seen = mutableListOf<Pair<Boolean, RoomNotificationMode?>>()
        withTimeout(5_000) {
            moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.first { state ->
                val now = state.hasNewContent to state.roomNotificationMode
                // Only a changed pair triggers the next step, so one action is sent per change
                // rather than per recomposed state. Traced: the first pair is true/null; step 1
                // gives false/null; step 1 again gives true/null; step 3 gives true/MUTE; step 2
                // gives true/null. That is the fifth pair, which ends the wait with the step list
                // empty.
                if (now != seen.lastOrNull()) {
                    seen += now
                    steps.removeFirstOrNull()?.let { classId -> RoomDetailsEventAction(state, classId).invoke() }
                }
                seen.size == 5
            }
        }
        room.destroy()
        assertEquals(
            listOf(true to null, false to null, true to null, true to RoomNotificationMode.MUTE, true to null),
            seen,
        )
    }

    @Test
    fun `the room is made a favourite, its link copied, and its disappearing messages, verified-only and restriction set`() = runBlocking {
        val alice = accounts.signUp("alice")
        val roomId = alice.createRoom("Team", null, false, emptyList()).getOrThrow()
        val room = alice.getJoinedRoom(roomId)!!
        val presenter = presenter(alice, room)
        // The state is collected the whole time, so the presenter's work isn't cancelled; the settings (favourite,
        // verified-only, restriction) are read until they are set, as they may land after the last state.
        val states = MutableStateFlow<RoomDetailsState?>(null)
        withTimeout(5_000) {
            // Collection runs in its own child coroutine so the flow stays active while the loop
            // polls; the child must be cancelled, or withTimeout would wait on it until the
            // timeout.
            val screen = launch { moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.collect { states.value = it } }
            val state = states.filterNotNull().first()
            // Sent as one change: molecule's immediate mode holds one state at a time.
            Snapshot.withMutableSnapshot {
                state.eventSink(RoomDetailsEvent.SetFavorite(true))
                state.eventSink(RoomDetailsEvent.CopyToClipboard("https://chat.test/#/$roomId"))
                state.eventSink(RoomDetailsEvent.SetDisappearingMessages(86_400_000L))
                state.eventSink(RoomDetailsEvent.SetVerifiedOnly(true))
                state.eventSink(RoomDetailsEvent.SetContentRestricted(true))
            }
            // Polls every 20 ms until the state shows the lifetime that was sent and the room info
            // and both stores show the other three settings; the enclosing timeout bounds the
            // wait.
            while (!(states.value?.disappearingMessagesLifetime == 86_400_000L && room.info().isFavorite &&
                    verifiedOnlyChats.isVerifiedOnly(roomId) && contentRestriction.isRestricted(roomId))) {
                delay(20)
            }
            screen.cancel()
        }
        room.destroy()
        val clipboard = context.getSystemService(ClipboardManager::class.java)!!
        assertEquals("https://chat.test/#/$roomId", clipboard.primaryClip!!.getItemAt(0).text)
        // There must be exactly one snackbar message, the confirmation for the copy.
        assertEquals(listOf(SnackbarMessage(R.string.common_copied_to_clipboard)), snackbarDispatcher.messages.value)
        // Read back from the org server's room state by a fresh reader.
        context.getSharedPreferences("teamchat_verified_only", Context.MODE_PRIVATE).edit().clear().commit()
        val reader = DefaultTeamChatVerifiedOnlyChats(context, accounts.store)
        reader.refresh(alice.sessionId, roomId).getOrThrow()
        assertTrue(reader.isVerifiedOnly(roomId))
    }

    @Test
    fun `security and privacy is offered to a member who may change the room's state, not to one who may not, nor in a DM`() = runBlocking {
        val alice = accounts.signUp("alice")
        val bob = accounts.signUp("bob")
        val roomId = alice.createRoom("Team", null, false, listOf(bob.sessionId)).getOrThrow()
        bob.joinRoom(roomId).getOrThrow()
        // The room's state is for its admin alone.
        alice.getJoinedRoom(roomId)!!.baseRoom.server.sendStateEvent(
            roomId.value, alice.sessionId.value, "m.room.power_levels", "", """{"users":{"${alice.sessionId.value}":100},"state_default":50}""",
        )
        val dmId = alice.createRoom(null, null, true, listOf(bob.sessionId)).getOrThrow()
        bob.joinRoom(dmId).getOrThrow()
        // Returns true only if a state offering security and privacy arrives within waitMillis,
        // because withTimeoutOrNull otherwise gives null; the room is destroyed in both cases.
        suspend fun offered(client: RustMatrixClient, id: RoomId, waitMillis: Long): Boolean {
            val room = client.getJoinedRoom(id)!!
            val presenter = presenter(client, room)
            val shown = withTimeoutOrNull(waitMillis) { moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.first { it.canShowSecurityAndPrivacy } }
            room.destroy()
            return shown != null
        }
        assertTrue(offered(alice, roomId, 5_000))
        // The negative cases wait only one second, so they show that no offer was made within that
        // window.
        assertFalse(offered(bob, roomId, 1_000))
        assertFalse(offered(alice, dmId, 1_000))
    }
}
