/*
 * Checks the room directory screen as seen by a second account. Alice creates two rooms whose
 * names both match "book". Only one is put in the server's directory and given a public join rule,
 * by calls made straight on the homeserver. Bob then searches through RoomDirectoryPresenter. The
 * test checks which room is listed, and that a tap only reaches the node's callback without Bob
 * joining anything.
 */
package io.element.android.features.roomdirectory.impl.root

import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.roomdirectory.api.RoomDescription
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.impl.StandInAccounts
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoomDirectoryNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun `the directory finds only published rooms matching the search, and a tapped one is handed on to its preview, not joined`() {
        val accounts = StandInAccounts(ApplicationProvider.getApplicationContext<Context>())
        val alice = runBlocking { accounts.signUp("alice") }
        val bob = runBlocking { accounts.signUp("bob") }
        val server = alice.innerClient.homeserver
        // Destructuring keeps only the first id, Book club. Book keeping is created but left
        // alone, so its name matches the search without it being published.
        val (bookClub) = runBlocking {
            listOf("Book club", "Book keeping").map { alice.createRoom(it, null, false, emptyList()).getOrThrow() }
        }
        // Book club alone is both published in the directory and given a public join rule through
        // a state event.
        server.setDirectoryVisibility(bookClub.value, alice.sessionId.value, published = true)
        server.sendStateEvent(bookClub.value, alice.sessionId.value, "m.room.join_rules", "", "{\"join_rule\":\"public\"}")
        var tapped: RoomId? = null
        // Instead of navigating, the callback records the tapped room's id, so the test can read
        // what the node handed on.
        val callback = object : RoomDirectoryNode.Callback {
            override fun onResultClick(roomDescription: RoomDescription) { tapped = roomDescription.roomId }
        }
        // The presenter runs as Bob, who is a member of neither room.
        val node = RoomDirectoryNode(BuildContext.root(null), listOf(callback), RoomDirectoryPresenter(CoroutineDispatchers(), bob)).build()
        showContent { ElementTheme { node.View(Modifier) } }

        rule.onNode(hasSetTextAction()).performTextInput("book")
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Book club")).fetchSemanticsNodes().isNotEmpty() }
        // No node shows Book keeping, even though its name matches the search text.
        assertEquals(0, rule.onAllNodes(hasText("Book keeping")).fetchSemanticsNodes().size)
        rule.onNode(hasText("Book club")).performClick()
        rule.waitUntil(5_000) { tapped != null }

        assertEquals(bookClub, tapped)
        // Bob's room list on the server is still empty, so tapping a result did not join the room.
        assertEquals(emptyList<Any>(), server.roomsOf(bob.sessionId.value))
    }
}
