/*
 * Shows the knock-requests list node for a room with one pending knock and accepts the request
 * from the screen. alice creates the room and switches it to the knock rule through her own
 * client, and bob knocks with a message. The node is built around a KnockRequestsService on
 * alice's joined room. The test waits for bob's display name, clicks Accept, and waits for the
 * empty-list text. bob's own join then confirms that the acceptance reached the server.
 */
package io.element.android.features.knockrequests.impl.list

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
import io.element.android.features.knockrequests.impl.data.KnockRequestsService
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.room.join.JoinRule
import io.element.android.libraries.matrix.impl.StandInAccounts
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KnockRequestsListNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `a request to join is listed and, once accepted, lets the knocker in`() {
        val accounts = StandInAccounts(context)
        val (alice, bob, roomId) = runBlocking {
            val alice = accounts.signUp("alice")
            val bob = accounts.signUp("bob")
            // The list shows the knocker's display name, which the first wait looks for.
            bob.setDisplayName("Bob").getOrThrow()
            val roomId = alice.createRoom("Team", null, false, emptyList()).getOrThrow()
            alice.getJoinedRoom(roomId)!!.use { it.updateJoinRule(JoinRule.Knock).getOrThrow() }
            bob.knockRoom(roomId, "Let me in").getOrThrow()
            Triple(alice, bob, roomId)
        }
        val room = runBlocking { alice.getJoinedRoom(roomId)!! }
        val node = KnockRequestsListNode(BuildContext.root(null), emptyList(), KnockRequestsService(room)).build()
        showContent { ElementTheme { node.View(Modifier) } }

        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Bob")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Accept").performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("No one is asking to join.")).fetchSemanticsNodes().isNotEmpty() }
        // A successful join by bob shows that the accepted knock admits him.
        assertTrue(runBlocking { bob.joinRoom(roomId) }.isSuccess)
        // The room handle was not taken with use, so it is released here.
        room.destroy()
    }
}
