/*
 * Exercises the room security and privacy flow through its UI with two accounts on the same
 * server. One test gives the room an address, then checks that the other account resolves it to
 * the room. The other test limits joining to members of one picked space, then checks that a
 * member of that space can join. Both tests build the flow in a GraphHost fed with the room
 * graph's node factories, so child screens come from the same factories the room graph provides.
 * The built host is kept in a field so the teardown can destroy it.
 */
package io.element.android.features.securityandprivacy.impl

import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.architecture.GraphHost
import io.element.android.libraries.architecture.countUpNavigations
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.core.RoomAlias
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.room.join.AllowRule
import io.element.android.libraries.matrix.api.room.join.JoinRule
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.x.ElementXApplication
import io.element.android.x.di.AppGraph
import io.element.android.x.di.RoomGraph
import kotlin.reflect.KClass
import org.junit.Assert.assertEquals
import kotlinx.coroutines.runBlocking
import androidx.lifecycle.Lifecycle
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SecurityAndPrivacyFlowNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Set by showSecurityAndPrivacy. It stays null if a test fails before showing the screen, and
     * then the safe call in the teardown does nothing.
     */
    private var shown: Node? = null

    /** The presenter runs while its node lives: ended after each test, as leaving the screen does. */
    @After
    fun leave() {
        shown?.updateLifecycleState(Lifecycle.State.DESTROYED)
    }

    @Test
    fun `an address given to the room from its security and privacy finds the room for others`() {
        val accounts = StandInAccounts(context)
        val (alice, bob) = runBlocking { accounts.signUp("alice") to accounts.signUp("bob") }
        val roomId = runBlocking { alice.createRoom("Team", null, false, emptyList()).getOrThrow() }
        val room = runBlocking { alice.getJoinedRoom(roomId)!! }
        showSecurityAndPrivacy(alice, room)

        // The row appears only after the screen has loaded, so the test waits for it before
        // clicking.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Room address")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Room address").performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        // Text input appends to the empty field, so "team" becomes the local part of the address.
        rule.onNode(hasSetTextAction()).performTextInput("team")
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Save") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Save").performClick()

        // The expected address joins the typed "team" to the server name of the account that made
        // the room.
        val alias = RoomAlias("#team:${alice.userIdServerName()}")
        // getOrNull turns a failed lookup into null, so an address not yet published just keeps
        // the wait going until the second account resolves it to this room.
        rule.waitUntil(5_000) { runBlocking { bob.resolveRoomAlias(alias).getOrNull() } == roomId }
        // Saved, the address shows under the room's security and privacy.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText(alias.value)).fetchSemanticsNodes().isNotEmpty() }
        // Releases the joined-room handle the test took.
        room.destroy()
    }

    @Test
    fun `a room opened to the members of a space picked among the user's spaces lets them join once saved`() {
        val accounts = StandInAccounts(context)
        val server = accounts.server
        val (alice, bob) = runBlocking { accounts.signUp("alice") to accounts.signUp("bob") }
        val (roomId, spaceId) = runBlocking {
            // Created straight on the server as type m.space, with the second account invited so
            // it can join and count as a member.
            val spaceId = server.createRoom(alice.sessionId.value, "Company", null, false, listOf(bob.sessionId.value), type = "m.space")
            // A second space gives the picker more than one choice, so the assertion below shows
            // that only the picked space was used.
            server.createRoom(alice.sessionId.value, "Friends", null, false, emptyList(), type = "m.space")
            bob.joinRoom(RoomId(spaceId)).getOrThrow()
            // Syncs the room's owner so the client knows both spaces before the picker lists them.
            alice.syncService.syncNow().getOrThrow()
            alice.createRoom("Team", null, false, emptyList()).getOrThrow() to RoomId(spaceId)
        }
        val room = runBlocking { alice.getJoinedRoom(roomId)!! }
        showSecurityAndPrivacy(alice, room)

        // Waits until the option is both present and enabled, because a click on it earlier would
        // have no effect.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Members of a space") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Members of a space").performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Company")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Company").performClick()
        // Done closes the picker with "Company" ticked; the choice takes effect only once Save is
        // pressed.
        rule.onNodeWithText("Done").performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Save") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Save").performClick()
        // The join is tried again on each poll. It keeps failing until the saved rule lets members
        // of the space in.
        rule.waitUntil(5_000) { runBlocking { bob.joinRoom(roomId) }.isSuccess }

        val joined = runBlocking { bob.getJoinedRoom(roomId) }
        // Restricted must allow exactly one membership rule, for the picked space and not the
        // second one.
        assertEquals(JoinRule.Restricted(listOf(AllowRule.RoomMembership(spaceId.value))), runBlocking { joined!!.info().joinRule })
        room.destroy()
    }

    private fun showSecurityAndPrivacy(client: RustMatrixClient, room: JoinedRustRoom) {
        // lateinit is needed because the root lambda below refers to the host it is building.
        lateinit var host: GraphHost<Node>
        // Map plus a pair adds the flow node's factory for this room. If the room graph already
        // had that class, the added pair replaces it.
        host = GraphHost(securityAndPrivacyNodeFactories(client, room) + (SecurityAndPrivacyFlowNode::class to { c: BuildContext, p: List<Plugin> -> SecurityAndPrivacyFlowNode(c, p, room) })) {
            // The entry point gets the host as the parent it builds under, together with the build
            // context.
            DefaultSecurityAndPrivacyEntryPoint().createNode(host, it)
        }
        // Kept so the teardown can destroy this node.
        shown = host.build()
        host.countUpNavigations()
        showContent { ElementTheme { host.View(Modifier) } }
    }
}

/** The screens of [client]'s [room] (the security and privacy flow's among them) as the room graph creates them. */
fun securityAndPrivacyNodeFactories(client: RustMatrixClient, room: JoinedRustRoom): Map<KClass<out Node>, (BuildContext, List<Plugin>) -> Node> {
    val app = ApplicationProvider.getApplicationContext<ElementXApplication>()
    // Builds the app graph for this client, then a room graph that gets the same room for both of
    // its arguments.
    val nodes = (AppGraph.Impl(app).create(client) as RoomGraph.Factory).create(room, room).nodeFactories()
    // Wraps each graph factory in a plain function with the map type GraphHost expects.
    return nodes.mapValues { (_, factory) -> { bc: BuildContext, plugins: List<Plugin> -> factory.create(bc, plugins) } }
}
