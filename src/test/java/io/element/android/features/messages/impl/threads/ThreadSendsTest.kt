package io.element.android.features.messages.impl.threads

import android.Manifest
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.onLast
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.operation.pop
import com.bumble.appyx.navmodel.backstack.operation.push
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.location.impl.live.gpsAt
import io.element.android.features.messages.impl.MessagesFlowNode
import io.element.android.features.messages.impl.teamRoom
import io.element.android.libraries.architecture.GraphHost
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.core.ThreadId
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.item.event.LocationMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.MessageContent
import io.element.android.libraries.matrix.api.timeline.item.event.StickerContent
import io.element.android.libraries.matrix.api.timeline.item.event.VoiceMessageType
import io.element.android.x.ElementXApplication
import io.element.android.x.di.AppGraph
import io.element.android.x.di.RoomGraph
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = ElementXApplication::class)
class ThreadSendsTest {
    // The v2 rule: coroutines the screens start resume on the main thread, as in the app (v1's unconfined dispatcher
    // resumed them, and the Recomposer, on the background thread that completed their work while the main thread measured).
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun `what a thread sends (a reply, a slash command's message, a location, a refused message retried from the room, then a sticker and a voice message) reaches the other member in that thread`() {
        val app = RuntimeEnvironment.getApplication() as ElementXApplication
        val team = runBlocking { teamRoom(app) }
        // Granted in advance so that neither the location share nor the voice recording stops at a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO)
        // Fixes the device position that the location screen reads.
        app.gpsAt(48.8584, 2.2945)
        // The id returned for the root event is what NavTarget.Thread and ThreadId use to reach
        // the thread.
        val root = team.accounts.server.sendEvent(team.roomId.value, team.bob.sessionId.value, "m.room.message", """{"msgtype":"m.text","body":"Lunch?"}""")
        val room = runBlocking { team.alice.getJoinedRoom(team.roomId)!! }
        val nodes = (AppGraph.Impl(app).create(team.alice) as RoomGraph.Factory).create(room, room).nodeFactories()
        val host = GraphHost(nodes.mapValues { (_, factory) -> { bc: BuildContext, plugins: List<Plugin> -> factory.create(bc, plugins) } }) { bc ->
            nodes.getValue(MessagesFlowNode::class).create(bc, emptyList()) as MessagesFlowNode
        }.build()
        showContent { ElementTheme { host.View(Modifier) } }
        // runOnIdle pushes onto the back stack on the main thread once composition is idle.
        rule.runOnIdle { host.node.backstack.push(MessagesFlowNode.NavTarget.Thread(root)) }
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Lunch?")).fetchSemanticsNodes().isNotEmpty() }

        // A send counts as accepted once no text field still holds the typed text, because the
        // composer clears after sending.
        fun send(text: String) {
            rule.onNode(hasSetTextAction()).performTextReplacement(text)
            rule.onNodeWithContentDescription("Send").performClick()
            rule.waitUntil(5_000) { rule.onAllNodes(hasSetTextAction() and hasText(text)).fetchSemanticsNodes().isEmpty() }
        }
        // Tapping the root opens its actions, and Reply then points the composer at it.
        rule.onNodeWithText("Lunch?").performClick()
        rule.onNodeWithText("Reply").performClick()
        send("Pizza")
        // The command's message is expected to arrive as the shrug text followed by " ok", as
        // checked at the end.
        send("/shrug ok")
        rule.onNodeWithContentDescription("Add attachment").performClick()
        rule.onNodeWithText("Location").performClick()
        // The screen shows the position to five decimals, so 48.8584 becomes "48.85840".
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("48.85840, 2.29450")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Share my location").performClick()
        // Alice is out of the room: her next message is refused, and kept as not sent in the thread and the room's timeline until she retries it.
        val (server, roomId, alice) = Triple(team.accounts.server, team.roomId.value, team.alice.sessionId.value)
        // alice is both sender and target of her own leave.
        server.setMembership(roomId, alice, alice, "leave")
        rule.onNode(hasSetTextAction()).performTextReplacement("Sorry")
        rule.onNodeWithContentDescription("Send").performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Not sent")).fetchSemanticsNodes().isNotEmpty() }
        // Popping the thread shows the room's timeline, which must show the same failed message.
        rule.runOnIdle { host.node.backstack.pop() }
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Not sent")).fetchSemanticsNodes().isNotEmpty() }
        // bob invites alice back and she joins, so the retry is accepted.
        server.setMembership(roomId, team.bob.sessionId.value, alice, "invite")
        server.setMembership(roomId, alice, alice, "join")
        rule.onNodeWithText("Not sent").performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Retry")).fetchSemanticsNodes().isNotEmpty() }
        // Retry sends the failed message again, and Sorry is among the bodies awaited at the end.
        rule.onNodeWithText("Retry").performClick()
        // The thread is opened again for the remaining sends.
        rule.runOnIdle { host.node.backstack.push(MessagesFlowNode.NavTarget.Thread(root)) }
        rule.onNodeWithContentDescription("Sticker").performClick()
        // More than one node with that description means stickers are shown besides the button,
        // and the last one is sent.
        rule.waitUntil(5_000) { rule.onAllNodes(hasContentDescription("Sticker")).fetchSemanticsNodes().size > 1 }
        rule.onAllNodes(hasContentDescription("Sticker")).onLast().performClick()
        // Holding the record button for about two seconds and then releasing it records and sends
        // a short voice message.
        rule.onNodeWithContentDescription("Record a voice message").performTouchInput { down(center) }
        Thread.sleep(2_000)
        rule.onNodeWithContentDescription("Record a voice message").performTouchInput { up() }

        // Waited for off the main thread, which meanwhile runs the sends the screen queued there (the v2 rule's dispatcher).
        val reached = CoroutineScope(Dispatchers.IO).async {
            withTimeout(5_000) {
                // bob's timeline for the same thread root is collected until it passes the check
                // below, or until 5 seconds run out.
                ThreadTimeline(team.bob.getJoinedRoom(team.roomId)!!, ThreadId(root)).timelineItems.first { items ->
                    val contents = items.map { (it as MatrixTimelineItem.Event).event.content }
                    val messages = contents.filterIsInstance<MessageContent>()
                    // The bodies must include the reply, the shrug command's output and the
                    // retried message. Location and voice are matched by message type, and the
                    // sticker by content type.
                    messages.map { it.body }.containsAll(listOf("Pizza", "¯\\_(ツ)_/¯ ok", "Sorry")) && messages.any { it.type is LocationMessageType } &&
                        messages.any { it.type is VoiceMessageType } && contents.any { it is StickerContent }
                }
            }
        }
        // Polling through the rule keeps the main thread running queued work while the IO
        // coroutine waits. await then rethrows the coroutine's timeout, if any, so the test fails.
        rule.waitUntil(10_000) { reached.isCompleted }
        runBlocking { reached.await() }
    }
}
