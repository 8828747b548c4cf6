/*
 * Drives the space screen end to end for accounts signed up through StandInAccounts. Each test
 * seeds rooms, space children and memberships through client and accounts.server calls, then shows
 * the space for one member and checks the rendered list by its text. showSpace passes one
 * RustSpaceRoomList to both SpacePresenter and SpaceNode, so the presenter and the node read the
 * same list. Presenter coroutines run on a scope that is cancelled after every test. Each test
 * waits up to five seconds for a first expected text before asserting, because the list fills
 * asynchronously from the server.
 */
package io.element.android.features.space.impl.root

import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.invite.impl.acceptdecline.DefaultAcceptDeclineInviteView
import io.element.android.features.joinroom.impl.acceptDeclineInvitePresenter
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.matrix.impl.spaces.RustSpaceRoomList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SpaceNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others, and the IO
     * dispatcher runs presenter work off the test thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @After
    fun tearDown() = scope.cancel()

    /** The space's screen for [client], as the space flow makes it. */
    private fun showSpace(client: RustMatrixClient, spaceId: RoomId) {
        // This one list instance is handed to both the presenter and the node below.
        val spaceRoomList = RustSpaceRoomList(client, spaceId)
        val presenter = SpacePresenter(client, spaceRoomList, scope, acceptDeclineInvitePresenter(context, client))
        // A root BuildContext with no saved state and no plugins; build() is needed before View
        // can be used.
        val node = SpaceNode(BuildContext.root(null), emptyList(), presenter, client, spaceRoomList, DefaultAcceptDeclineInviteView()).build()
        showContent { ElementTheme { node.View(Modifier) } }
    }

    @Test
    fun `a space lists its rooms but not one taken out of it nor an invite-only one left, and an invite to one of them is accepted from it`() {
        val accounts = StandInAccounts(context)
        val server = accounts.server
        // Setup runs blocking and returns Bob, the room he is invited to and the space id for the
        // UI part of the test.
        val (bob, invited, spaceId) = runBlocking {
            val alice = accounts.signUp("alice")
            val bob = accounts.signUp("bob")
            // Alice makes the space, typed m.space, and invites Bob when she creates it.
            val spaceId = server.createRoom(alice.sessionId.value, "Company", null, false, listOf(bob.sessionId.value), type = "m.space")
            val roomId = alice.createRoom("Plans", "Weekly plans", false, emptyList()).getOrThrow()
            val hidden = alice.createRoom("Board", null, false, emptyList()).getOrThrow()
            // Plans is given a public join rule.
            server.sendStateEvent(roomId.value, alice.sessionId.value, "m.room.join_rules", "", """{"join_rule":"public"}""")
            server.sendStateEvent(spaceId, alice.sessionId.value, "m.space.child", roomId.value, """{"via":["chat.test"]}""")
            // A child removed from the space is no longer listed.
            server.sendStateEvent(spaceId, alice.sessionId.value, "m.space.child", hidden.value, """{"via":["chat.test"]}""")
            // Sending the same m.space.child state key again with empty content replaces the first
            // event, and under Matrix an m.space.child event without via no longer makes the room
            // a child.
            server.sendStateEvent(spaceId, alice.sessionId.value, "m.space.child", hidden.value, "{}")
            // A room of the space Bob is invited to is accepted from it.
            val invited = alice.createRoom("Ideas", null, false, listOf(bob.sessionId)).getOrThrow()
            server.sendStateEvent(spaceId, alice.sessionId.value, "m.space.child", invited.value, """{"via":["chat.test"]}""")
            // Bob joins the space only after its children are set, so his first view of it already
            // has all of them.
            bob.joinRoom(RoomId(spaceId)).getOrThrow()
            // An invite-only room Bob has left is not listed: only a new invite lets him in again.
            val left = alice.createRoom("Archive", null, false, listOf(bob.sessionId)).getOrThrow()
            server.sendStateEvent(spaceId, alice.sessionId.value, "m.space.child", left.value, """{"via":["chat.test"]}""")
            // Bob's own id is both the sender and the target, so he leaves the room himself.
            server.setMembership(left.value, bob.sessionId.value, bob.sessionId.value, "leave")
            Triple(bob, invited, RoomId(spaceId))
        }
        showSpace(bob, spaceId)

        // Plans appearing means the list has loaded; without this wait, the absence checks below
        // would also pass on an empty screen.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Plans")).fetchSemanticsNodes().isNotEmpty() }
        // The space's own name is shown as well as its rooms.
        rule.onNodeWithText("Company").assertExists()
        rule.onNodeWithText("Board").assertDoesNotExist()
        rule.onNodeWithText("Archive").assertDoesNotExist()
        // Ideas is the only room Bob still holds an invite to, so the single Accept on screen
        // belongs to it.
        rule.onNodeWithText("Accept").performClick()
        // Acceptance is confirmed once Bob's client reports Ideas as a joined room; runBlocking is
        // needed because the wait condition is a plain lambda.
        rule.waitUntil(5_000) { runBlocking { bob.getJoinedRoom(invited) } != null }
    }

    @Test
    fun `in manage mode a picked room is removed from the space, and the others stay`() {
        val accounts = StandInAccounts(context)
        val (alice, spaceId) = runBlocking {
            val alice = accounts.signUp("alice")
            // The space is created with no invites, so Alice is its only member.
            val spaceId = accounts.server.createRoom(alice.sessionId.value, "Company", null, false, emptyList(), type = "m.space")
            listOf("Plans", "Board").forEach { name ->
                val roomId = alice.createRoom(name, null, false, emptyList()).getOrThrow()
                // Both rooms become children through the space service rather than through raw
                // state events.
                alice.spaceService.addChildToSpace(RoomId(spaceId), roomId).getOrThrow()
            }
            alice to RoomId(spaceId)
        }
        showSpace(alice, spaceId)

        // Waits for Board, the room that will be picked.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Board")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("More").performClick()
        // In manage mode a tap on a room selects it, as the "1 selected" check below confirms.
        rule.onNodeWithText("Manage rooms").performClick()
        rule.onNodeWithText("Board").performClick()
        rule.onNodeWithText("1 selected").assertExists()
        rule.onNodeWithText("Remove").performClick()
        // The first Remove tap brings up a second node with the same text; index 1 taps that
        // second match to carry the removal through.
        rule.onAllNodes(hasText("Remove"))[1].performClick()
        // Board vanishing shows the list refreshed after the removal.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Board")).fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText("Plans").assertExists()
        // The server is asked directly, so this check does not rest on what the UI shows.
        val listed = runBlocking { accounts.server.spaceChildren(spaceId.value, alice.sessionId.value).map { it.roomId } }
        // Two children went in and one was removed, leaving one; only the count is checked, not
        // which room remains.
        assertEquals(1, listed.size)
    }

    @Test
    fun `a join the server refuses is told`() {
        val accounts = StandInAccounts(context)
        val (bob, spaceId) = runBlocking {
            val alice = accounts.signUp("alice")
            val bob = accounts.signUp("bob")
            // Bob is invited to the space when it is created and joins it below, but he is never
            // invited to Ops.
            val spaceId = RoomId(accounts.server.createRoom(alice.sessionId.value, "Company", null, false, listOf(bob.sessionId.value), type = "m.space"))
            // Ops is created with no invites and added as the space's only child.
            alice.spaceService.addChildToSpace(spaceId, alice.createRoom("Ops", null, false, emptyList()).getOrThrow()).getOrThrow()
            bob.joinRoom(spaceId).getOrThrow()
            bob to spaceId
        }
        showSpace(bob, spaceId)

        // Ops is the only child and Bob is not in it, so the Join waited for here is the button
        // for Ops.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Join")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Join").performClick()
        // The error text is the only part of the refusal this test checks; it does not check that
        // Bob stays out of the room.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("The room could not be joined.")).fetchSemanticsNodes().isNotEmpty() }
    }
}
