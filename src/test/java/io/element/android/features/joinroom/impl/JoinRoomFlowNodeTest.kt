/*
 * Drives the join-room flow node on screen against accounts signed up on one shared server, and
 * checks the knock path from both sides. Each test has bob create a room and sets its join rule to
 * knock by writing the m.room.join_rules state event on the server directly. It then shows the
 * node for alice and waits on visible texts before each click. Results are read from bob's room as
 * alice's updated member event, so they reflect what the server recorded, not only alice's screen.
 * The first test takes the node from the application's session graph; the second builds it by
 * hand.
 */
package io.element.android.features.joinroom.impl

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
import io.element.android.features.invite.impl.declineandblock.DefaultDeclineAndBlockEntryPoint
import io.element.android.features.joinroom.impl.di.DefaultCancelKnockRoom
import io.element.android.features.joinroom.impl.di.DefaultForgetRoom
import io.element.android.features.joinroom.impl.di.DefaultJoinRoom
import io.element.android.features.joinroom.impl.di.DefaultKnockRoom
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.core.RoomIdOrAlias
import io.element.android.libraries.matrix.api.room.RoomMembershipState
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.services.analytics.noop.NoopAnalyticsService
import io.element.android.x.ElementXApplication
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = ElementXApplication::class)
class JoinRoomFlowNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `a room reached by its id shows the server's preview and offers what its join rule allows`() {
        val accounts = StandInAccounts(context)
        // Both accounts exist before the room does, so bob can own it and alice previews it as an
        // outsider.
        val (alice, bob) = runBlocking { accounts.signUp("alice") to accounts.signUp("bob") }
        val design = runBlocking { bob.createRoom("Design", "Sketches and mockups", false, emptyList()).getOrThrow() }
        // The join rule event uses the empty state key. Switching to knock after creation means
        // alice's first look already sees the knock rule.
        accounts.server.sendStateEvent(design.value, bob.sessionId.value, "m.room.join_rules", "", """{"join_rule":"knock"}""")
        // The cast holds only because @Config makes ElementXApplication the test application.
        // getValue throws if the graph has no factory for JoinRoomFlowNode.
        val nodes = (context as ElementXApplication).graph.create(alice).nodeFactories()
        val node = nodes.getValue(JoinRoomFlowNode::class).create(BuildContext.root(null), listOf(JoinRoomFlowNode.Inputs(design, RoomIdOrAlias.Id(design)))).build()
        showContent { ElementTheme { node.View(Modifier) } }

        // The knock button is the sign that the server preview has loaded. If it never appears,
        // the test fails after five seconds.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Ask to join")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Sketches and mockups").assertExists()
        // Only bob is in the room, so the preview counts one member.
        rule.onNodeWithText("1 member").assertExists()
        // A knock room offers the request and never a direct join.
        rule.onNodeWithText("Join").assertDoesNotExist()
        rule.onNodeWithText("Ask to join").performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Cancel request")).fetchSemanticsNodes().isNotEmpty() }
        // Read through bob's client, so this proves the knock reached the room rather than only
        // the screen.
        assertEquals(RoomMembershipState.KNOCK, runBlocking { bob.getRoom(design)!!.use { it.getUpdatedMember(alice.sessionId).getOrThrow() }.membership })
    }

    @Test
    fun `cancelling a knock asks first, and only the confirmation withdraws it`() {
        val accounts = StandInAccounts(context)
        val (alice, bob, roomId) = runBlocking {
            val alice = accounts.signUp("alice")
            val bob = accounts.signUp("bob")
            val roomId = bob.createRoom("Design", null, false, emptyList()).getOrThrow()
            accounts.server.sendStateEvent(roomId.value, bob.sessionId.value, "m.room.join_rules", "", """{"join_rule":"knock"}""")
            // alice knocks before the screen opens, so the node must start from her pending
            // request.
            alice.knockRoom(roomId, "").getOrThrow()
            Triple(alice, bob, roomId)
        }
        // Reads the membership again on every call, so the two asserts below see it before and
        // after the confirmation.
        fun aliceMembership() = runBlocking { bob.getRoom(roomId)!!.use { it.getUpdatedMember(alice.sessionId).getOrThrow() }.membership }
        // Built by hand: the factory lambda gives every requested room a presenter whose join,
        // knock, cancel, forget and invite parts are all bound to alice's client.
        val node = JoinRoomFlowNode(
            BuildContext.root(null),
            listOf(JoinRoomFlowNode.Inputs(roomId, RoomIdOrAlias.Id(roomId))),
            { id, alias -> JoinRoomPresenter(id, alias, alice, DefaultJoinRoom(alice, NoopAnalyticsService()), DefaultKnockRoom(alice), DefaultCancelKnockRoom(alice), DefaultForgetRoom(alice), acceptDeclineInvitePresenter(context, alice)) },
            DefaultAcceptDeclineInviteView(),
            DefaultDeclineAndBlockEntryPoint(),
        ).build()
        showContent { ElementTheme { node.View(Modifier) } }

        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Cancel request")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Cancel request").performClick()
        rule.onNodeWithText("Cancel your request to join this room?").assertExists()
        // The dialog on its own leaves the knock in place on the server.
        assertEquals(RoomMembershipState.KNOCK, aliceMembership())
        rule.onNodeWithText("OK").performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Ask to join")).fetchSemanticsNodes().isNotEmpty() }
        // Once withdrawn, alice's membership falls back to leave and the screen offers the knock
        // again.
        assertEquals(RoomMembershipState.LEAVE, aliceMembership())
    }
}
