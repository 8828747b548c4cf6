/*
 * Checks RoomAliasResolverNode in both outcomes: an alias that maps to a room, and one that maps
 * to none. alice creates a room and sets its canonical alias through a state event on the server.
 * A node resolving that alias with bob's client must then report the room's id to the callback.
 * Next, the shown node is swapped for one resolving an alias no room holds. That node must show
 * the not-found message and leave the callback untouched.
 */
package io.element.android.features.roomaliasresolver.impl

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.core.RoomAlias
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.impl.StandInAccounts
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoomAliasResolverNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `a room's address resolves to the room, and an address no room holds is told`() {
        val accounts = StandInAccounts(context)
        // The destructured pair brings bob's client and the room's id out of runBlocking; alice is
        // needed only inside.
        val (bob, roomId) = runBlocking {
            val alice = accounts.signUp("alice")
            val bob = accounts.signUp("bob")
            val roomId = alice.createRoom("Deals", null, false, emptyList()).getOrThrow()
            // The alias is set as an m.room.canonical_alias state event with an empty state key,
            // sent as alice.
            accounts.server.sendStateEvent(roomId.value, alice.sessionId.value, "m.room.canonical_alias", "", "{\"alias\":\"#deals:chat.test\"}")
            bob to roomId
        }
        // Every id the callback reports is kept, so a later size check can tell whether it was
        // called again.
        val resolved = mutableListOf<RoomId>()
        val callback = object : RoomAliasResolverNode.Callback {
            override fun onAliasResolved(roomId: RoomId) {
                resolved += roomId
            }
        }
        // Each call builds a fresh node with its own inputs, and its presenter factory always
        // yields bob's client.
        fun nodeFor(alias: String) =
            RoomAliasResolverNode(BuildContext.root(null), listOf(RoomAliasResolverNode.Inputs(RoomAlias(alias)), callback), RoomAliasResolverPresenter.MetroFactory { bob }).build()
        // Held in Compose state so that assigning a new node recomposes the content shown below.
        var node by mutableStateOf(nodeFor("#deals:chat.test"))
        // key(node) discards the old node's composition when the node changes, so the new one
        // starts with fresh state.
        showContent { ElementTheme { key(node) { node.View(Modifier) } } }

        // The callback fires asynchronously, so the test waits for it before comparing.
        rule.waitUntil(5_000) { resolved.isNotEmpty() }
        assertEquals(listOf(roomId), resolved)
        node = nodeFor("#nothing:chat.test")
        // The message appears only after the second alias fails to resolve.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("No room could be found at this address.")).fetchSemanticsNodes().isNotEmpty() }
        // Still one entry: the failed alias produced no onAliasResolved call.
        assertEquals(1, resolved.size)
    }
}
