/*
 * Picks a room in the add-room-to-space screen and checks that it becomes a child of the space on
 * the server. Before that, it checks that the list offers neither a room already in the space nor
 * the space itself. The space is made directly on the server and one room is added to it before
 * the screen opens, so the list starts with a room to leave out. The presenter gets the space's
 * room list, the space service and a factory for a search data source. A counter of up-navigations
 * tells when the screen has closed after adding.
 */
package io.element.android.features.space.impl.addroom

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
import io.element.android.libraries.architecture.countUpNavigations
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.matrix.impl.spaces.RustSpaceRoomList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AddRoomToSpaceNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `a room picked is added to the space, and one already in it is not offered`() {
        val accounts = StandInAccounts(context)
        val server = accounts.server
        val (alice, spaceId, roomId) = runBlocking {
            val alice = accounts.signUp("alice")
            // Made as type m.space straight on the server, owned by the signed-up account.
            val spaceId = RoomId(server.createRoom(alice.sessionId.value, "Company", null, false, emptyList(), type = "m.space"))
            val roomId = alice.createRoom("Plans", null, false, emptyList()).getOrThrow()
            val inSpace = alice.createRoom("Board", null, false, emptyList()).getOrThrow()
            // This room is already a child, so the screen must not offer it.
            alice.spaceService.addChildToSpace(spaceId, inSpace).getOrThrow()
            // Syncs so the client's room list has all three rooms before the screen queries it.
            alice.syncService.syncNow().getOrThrow()
            Triple(alice, spaceId, roomId)
        }
        val spaceRoomList = RustSpaceRoomList(alice, spaceId)
        // The lambda builds a new search data source over the account's room list service on each
        // call.
        val presenter = AddRoomToSpacePresenter(spaceRoomList, alice.spaceService) { AddRoomToSpaceSearchDataSource(alice.roomListService) }
        val node = AddRoomToSpaceNode(BuildContext.root(null), emptyList(), presenter).build()
        // Gives a counter of up-navigations, read once the room has been added.
        val wentUp = node.countUpNavigations()
        showContent { ElementTheme { node.View(Modifier) } }

        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Plans")).fetchSemanticsNodes().isNotEmpty() }
        // Neither the room already in the space nor the space itself may be listed.
        rule.onNodeWithText("Board").assertDoesNotExist()
        rule.onNodeWithText("Company").assertDoesNotExist()
        rule.onNodeWithText("Plans").performClick()
        rule.onNodeWithText("Add").performClick()

        // One up-navigation means the screen finished adding and closed.
        rule.waitUntil(5_000) { wentUp.get() == 1 }
        // Checked on the server's list of space children, not in the client.
        assertEquals(true, server.spaceChildren(spaceId.value, alice.sessionId.value).any { it.roomId == roomId.value })
    }
}
