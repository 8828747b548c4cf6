/*
 * Leaves a space through its leave screen after ticking one of its two rooms. It then checks on
 * the server that the space and the ticked room were left and the other room was kept. The space
 * and rooms are built by one account, and the second account joins all of them; the screen runs
 * for that second account. A callback counter tells when the leave has finished.
 */
package io.element.android.features.space.impl.leave

import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import dev.zacsweers.metro.Provider
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.impl.StandInAccounts
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class LeaveSpaceNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `leaving a space leaves the rooms ticked with it and keeps the others`() {
        val accounts = StandInAccounts(context)
        val server = accounts.server
        val (bob, spaceId, rooms) = runBlocking {
            val alice = accounts.signUp("alice")
            val bob = accounts.signUp("bob")
            // Made as a space straight on the server, with the second account invited so it can
            // join.
            val spaceId = RoomId(server.createRoom(alice.sessionId.value, "Company", null, false, listOf(bob.sessionId.value), type = "m.space"))
            // Both rooms invite the second account, so it can join them below.
            val plans = alice.createRoom("Plans", null, false, listOf(bob.sessionId)).getOrThrow()
            val board = alice.createRoom("Board", null, false, listOf(bob.sessionId)).getOrThrow()
            // Both rooms become children of the space, so the leave screen lists them.
            listOf(plans, board).forEach { alice.spaceService.addChildToSpace(spaceId, it).getOrThrow() }
            // The second account joins the space and both rooms, so each membership starts as
            // "join".
            listOf(spaceId, plans, board).forEach { bob.joinRoom(it).getOrThrow() }
            Triple(bob, spaceId, listOf(plans, board))
        }
        // The joined space handle the node needs; destroyed at the end of the test.
        val space = runBlocking { bob.getJoinedRoom(spaceId)!! }
        // Atomic because onSpaceLeft may be called from a thread other than the test's.
        val left = AtomicInteger()
        val callback = object : LeaveSpaceNode.Callback {
            override fun onSpaceLeft() {
                left.incrementAndGet()
            }
        }
        // The presenter factory gets its client from a Provider that always returns the second
        // account.
        val presenterFactory = LeaveSpacePresenter.Factory.Impl(LeaveSpacePresenter.MetroFactory(Provider { bob }))
        val node = LeaveSpaceNode(BuildContext.root(null), listOf(callback), bob, space, presenterFactory).build()
        showContent { ElementTheme { node.View(Modifier) } }

        // Waits for a room row, which shows the space's rooms have loaded before any click.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Board")).fetchSemanticsNodes().isNotEmpty() }
        // Ticks only Plans, so Board must stay joined.
        rule.onNodeWithText("Plans").performClick()
        rule.onNodeWithText("Leave space").performClick()

        // The callback is called once the leave is done.
        rule.waitUntil(5_000) { left.get() == 1 }
        // Reads the second account's membership on the server for the space, Plans and Board, in
        // that order. It is null if the room or member is not found.
        val memberships = (listOf(spaceId) + rooms).map { server.room(it.value, bob.sessionId.value)?.members?.get(bob.sessionId.value) }
        // The space and Plans were left; Board, left unticked, is still joined.
        assertEquals(listOf("leave", "leave", "join"), memberships)
        space.destroy()
    }
}
