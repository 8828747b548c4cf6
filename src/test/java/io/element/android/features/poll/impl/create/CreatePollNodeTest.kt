/*
 * Runs the poll screen inside the app's real room node graph: a GraphHost built from the room
 * graph's node factories hosts MessagesFlowNode. The first test creates a poll on the timeline and
 * opens it for editing through the messages node's MessagesNavigator plugin. It changes the
 * question, adds an answer, and checks that Bob receives the edited poll and that the back stack
 * returns to Messages. The second test opens the poll screen from the attachment menu and checks
 * that the new poll reaches Bob. Both tests learn what was delivered by reading Bob's live
 * timeline.
 */
package io.element.android.features.poll.impl.create

import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.bumble.appyx.core.children.nodeOrNull
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.messages.impl.MessagesFlowNode
import io.element.android.features.messages.impl.MessagesNavigator
import io.element.android.features.messages.impl.MessagesNode
import io.element.android.features.messages.impl.teamRoom
import io.element.android.libraries.architecture.GraphHost
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.poll.PollKind
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.item.event.PollContent
import io.element.android.x.ElementXApplication
import io.element.android.x.di.AppGraph
import io.element.android.x.di.RoomGraph
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The application is ElementXApplication, which the tests cast RuntimeEnvironment's application to
 * when they build AppGraph.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ElementXApplication::class)
class CreatePollNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun `a poll opened from the messages is changed on the poll screen, the other member sees it, and the messages show again`() {
        val app = RuntimeEnvironment.getApplication() as ElementXApplication
        val team = runBlocking { teamRoom(app) }
        val room = runBlocking { team.alice.getJoinedRoom(team.roomId)!! }
        val bobRoom = runBlocking { team.bob.getJoinedRoom(team.roomId)!! }
        // Waits up to 5 s for a snapshot of Bob's timeline in which a poll matches until. It then
        // returns the first poll event of that snapshot, which is the matched one because the room
        // holds a single poll.
        fun bobSeesPoll(until: (PollContent) -> Boolean) = runBlocking {
            withTimeout(5_000) {
                bobRoom.liveTimeline.timelineItems.first { items -> items.any { ((it as? MatrixTimelineItem.Event)?.event?.content as? PollContent)?.let(until) == true } }
            }.filterIsInstance<MatrixTimelineItem.Event>().first { it.event.content is PollContent }
        }
        runBlocking { room.liveTimeline.createPoll("Lunch?", listOf("Pizza", "Soup"), 1, PollKind.Disclosed).getOrThrow() }
        // The id of the poll event Bob received names the poll to edit. The !! fails if the event
        // has no id yet.
        val pollId = bobSeesPoll { true }.eventId!!
        // The room graph is created with the same room as both arguments. Its node factories back
        // every node the host resolves.
        val nodes = (AppGraph.Impl(app).create(team.alice) as RoomGraph.Factory).create(room, room).nodeFactories()
        // Each factory is adapted to the function form GraphHost takes, so child nodes can be
        // created by class. The root is the MessagesFlowNode made by its own factory.
        val host = GraphHost(nodes.mapValues { (_, factory) -> { bc: BuildContext, plugins: List<Plugin> -> factory.create(bc, plugins) } }) { bc ->
            nodes.getValue(MessagesFlowNode::class).create(bc, emptyList()) as MessagesFlowNode
        }.build()
        showContent { ElementTheme { host.View(Modifier) } }
        // Takes the last created child of the flow node, read on the UI thread once idle, as the
        // screen on top.
        fun shown() = rule.runOnIdle { host.node.children.value.values.mapNotNull { it.nodeOrNull }.last() }

        // The timeline's "edit poll" asks the messages' navigator for the poll screen.
        (shown() as MessagesNode).plugins.filterIsInstance<MessagesNavigator>().single().navigateToEditPoll(pollId)
        // Waits for both the poll node and its loaded answer "Soup", so that the fields hold the
        // existing poll before they are edited.
        rule.waitUntil(5_000) { shown() is CreatePollNode && rule.onAllNodes(hasText("Soup")).fetchSemanticsNodes().isNotEmpty() }
        // Text fields are found by position: the question comes first, then the answers in order.
        // After Add option, index 3 is the new third answer.
        rule.onAllNodes(hasSetTextAction())[0].performTextReplacement("Lunch today?")
        rule.onNodeWithText("Add option").performClick()
        rule.onAllNodes(hasSetTextAction())[3].performTextInput("Salad")
        rule.onNode(hasText("Done") and hasClickAction()).performClick()
        // Done closes the poll screen. A single element left on the back stack means the flow is
        // back on its first target.
        rule.waitUntil(5_000) { host.node.backstack.elements.value.size == 1 }

        val poll = bobSeesPoll { it.question == "Lunch today?" }.event.content as PollContent
        assertEquals(listOf("Pizza", "Soup", "Salad"), poll.answers.map { it.text })
        assertEquals(listOf(MessagesFlowNode.NavTarget.Messages), host.node.backstack.elements.value.map { it.key.navTarget })
    }

    @Test
    fun `a poll created from the messages' attachment menu reaches the other member, and the messages show again`() {
        val app = RuntimeEnvironment.getApplication() as ElementXApplication
        val team = runBlocking { teamRoom(app) }
        val room = runBlocking { team.alice.getJoinedRoom(team.roomId)!! }
        val nodes = (AppGraph.Impl(app).create(team.alice) as RoomGraph.Factory).create(room, room).nodeFactories()
        val host = GraphHost(nodes.mapValues { (_, factory) -> { bc: BuildContext, plugins: List<Plugin> -> factory.create(bc, plugins) } }) { bc ->
            nodes.getValue(MessagesFlowNode::class).create(bc, emptyList()) as MessagesFlowNode
        }.build()
        showContent { ElementTheme { host.View(Modifier) } }

        // The attachment button appears only once the messages screen has loaded, so the test
        // waits for it before clicking.
        rule.waitUntil(5_000) { rule.onAllNodes(hasContentDescription("Add attachment")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription("Add attachment").performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Poll")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Poll").performClick()
        // Clicking Poll opens the poll screen. The same last-child check as in the first test
        // confirms it is a CreatePollNode.
        rule.waitUntil(5_000) { rule.runOnIdle { host.node.children.value.values.mapNotNull { it.nodeOrNull }.last() } is CreatePollNode }
        // A new poll shows three fields: the question and two answers, filled here in that order.
        listOf("Lunch?", "Pizza", "Soup").forEachIndexed { index, text -> rule.onAllNodes(hasSetTextAction())[index].performTextInput(text) }
        rule.onNode(hasText("Done") and hasClickAction()).performClick()
        rule.waitUntil(5_000) { host.node.backstack.elements.value.size == 1 }

        val poll = runBlocking {
            withTimeout(5_000) {
                // The room has no poll before this one, so the first poll Bob sees is the created
                // one.
                team.bob.getJoinedRoom(team.roomId)!!.liveTimeline.timelineItems.first { items -> items.any { (it as? MatrixTimelineItem.Event)?.event?.content is PollContent } }
            }.filterIsInstance<MatrixTimelineItem.Event>().first { it.event.content is PollContent }.event.content as PollContent
        }
        // Question and answers are compared as one pair, so a mismatch in either shows in a single
        // failure.
        assertEquals("Lunch?" to listOf("Pizza", "Soup"), poll.question to poll.answers.map { it.text })
    }
}
