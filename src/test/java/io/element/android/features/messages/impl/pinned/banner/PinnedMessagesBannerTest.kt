/*
 * Checks that tapping the pinned-messages banner scrolls the room's timeline to the pinned
 * message, and that it does so again on a second tap. The room is filled through the client API
 * before the full MessagesFlowNode is hosted, so the pinned message starts far above the newest
 * messages on screen. Nodes showing the pinned text are counted: one means only the banner shows
 * it, and two mean its timeline row is on screen too.
 */
package io.element.android.features.messages.impl.pinned.banner

import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.features.messages.impl.MessagesFlowNode
import io.element.android.libraries.architecture.GraphHost
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.x.ElementXApplication
import io.element.android.x.di.AppGraph
import io.element.android.x.di.RoomGraph
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = ElementXApplication::class)
class PinnedMessagesBannerTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun `a tap on the pinned banner scrolls the messages to the pinned one`() {
        val app = RuntimeEnvironment.getApplication() as ElementXApplication
        val client = runBlocking { StandInAccounts(app).signUp("alice") }
        val room = runBlocking {
            val room = client.getJoinedRoom(client.createRoom("Chat", null, false, emptyList()).getOrThrow())!!
            // Agenda is sent first and pinned right away, so the latest event id at that moment is
            // its own.
            room.liveTimeline.sendMessage("Agenda", null, emptyList()).getOrThrow()
            room.pinEvent(room.liveTimeline.getLatestEventId().getOrThrow()!!).getOrThrow()
            // Thirty later messages, Message 0 to Message 29, push Agenda out of the visible part
            // of the timeline.
            repeat(30) { room.liveTimeline.sendMessage("Message $it", null, emptyList()).getOrThrow() }
            room
        }
        // Same wiring as in the app: the room graph's node factories, with MessagesFlowNode as the
        // root of GraphHost.
        val nodes = (AppGraph.Impl(app).create(client) as RoomGraph.Factory).create(room, room).nodeFactories()
        val host = GraphHost(nodes.mapValues { (_, factory) -> { bc: BuildContext, plugins: List<Plugin> -> factory.create(bc, plugins) } }) { bc ->
            nodes.getValue(MessagesFlowNode::class).create(bc, emptyList()) as MessagesFlowNode
        }.build()
        showContent { host.View(Modifier) }
        // With a single pin the banner reads "1 of 1".
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Pinned message 1 of 1")).fetchSemanticsNodes().isNotEmpty() }
        // Only the banner shows the pinned message: its row is far above the newest ones.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Message 29")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Agenda").assertExists()
        rule.onNodeWithText("Pinned message 1 of 1").performClick()
        // After the tap, both the banner and the timeline row that was scrolled to show Agenda.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Agenda")).fetchSemanticsNodes().size == 2 }
        // Back at the newest messages, a second tap on the same pin scrolls to it again.
        rule.onNode(hasScrollAction()).performScrollToIndex(0)
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Agenda")).fetchSemanticsNodes().size == 1 }
        rule.onNodeWithText("Pinned message 1 of 1").performClick()
        // The second tap must scroll again, shown by the count going back to two.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Agenda")).fetchSemanticsNodes().size == 2 }
    }
}
