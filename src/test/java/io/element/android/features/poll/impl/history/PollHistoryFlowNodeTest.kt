/*
 * Shows the poll history flow for Bob in a three-member team and follows one poll from the ongoing
 * list to the past list. The history presenter is built through its MetroFactory from hand-written
 * providers. Alice creates the poll on her timeline, and Bob votes by tapping an answer in the
 * history. Alice's timeline confirms the vote, then Alice ends the poll. The ongoing list empties
 * and the Past tab lists the poll.
 */
package io.element.android.features.poll.impl.history

import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.poll.impl.actions.DefaultEndPollAction
import io.element.android.features.poll.impl.actions.DefaultSendPollResponseAction
import io.element.android.features.poll.impl.create.DefaultCreatePollEntryPoint
import io.element.android.features.poll.impl.history.model.PollHistoryItemFactory
import io.element.android.features.poll.impl.model.DefaultPollContentStateFactory
import io.element.android.features.roomdetails.impl.teamOfThree
import io.element.android.libraries.architecture.GraphHost
import io.element.android.libraries.dateformatter.impl.DefaultDateFormatter
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.poll.PollKind
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.item.event.PollContent
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.services.analytics.noop.NoopAnalyticsService
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PollHistoryFlowNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Uses a substring match, so a row whose text contains more than the given words still counts.
     */
    private fun shows(text: String) = rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun `a poll created in the room shows in the history, is answered there, and moves to the past ones once ended`() {
        val accounts = StandInAccounts(context)
        val (alice, bob, roomId) = teamOfThree(accounts)
        val aliceRoom = runBlocking { alice.getJoinedRoom(roomId)!! }
        val bobRoom = runBlocking { bob.getJoinedRoom(roomId)!! }
        runBlocking { aliceRoom.liveTimeline.createPoll("Lunch?", listOf("Pizza", "Soup"), 1, PollKind.Disclosed).getOrThrow() }
        // The providers follow MetroFactory's parameter order: a main scope, the response and end
        // actions, an item factory built for Bob, and Bob's room. So the history is Bob's view.
        val presenter = PollHistoryPresenter.MetroFactory(
            { MainScope() },
            { DefaultSendPollResponseAction(NoopAnalyticsService()) },
            { DefaultEndPollAction(NoopAnalyticsService()) },
            { PollHistoryItemFactory(DefaultPollContentStateFactory(bob), DefaultDateFormatter()) },
            { bobRoom },
        ).invoke()
        // The host has one child factory, for PollHistoryNode, wired to the presenter above. The
        // root is a PollHistoryFlowNode.
        val host = GraphHost(mapOf(PollHistoryNode::class to { c, p -> PollHistoryNode(c, p, presenter) })) {
            PollHistoryFlowNode(it, emptyList(), DefaultCreatePollEntryPoint())
        }.build()
        showContent { ElementTheme { host.View(Modifier) } }

        rule.waitUntil(5_000) { shows("Lunch?") }
        rule.onNodeWithText("Soup", substring = true).performClick()
        // After Bob's tap, the Soup row is expected to show a check mark and a count of one vote.
        rule.waitUntil(5_000) { shows("✓ Soup · 1 votes") }
        val votes = runBlocking {
            withTimeout(5_000) {
                // Waits until Alice's timeline shows any non-empty vote list, which means Bob's
                // tap reached the server.
                aliceRoom.liveTimeline.timelineItems.first { items -> items.pollContent()?.votes?.values?.any { it.isNotEmpty() } == true }
            }.pollContent()!!
        }
        assertEquals(listOf(bob.sessionId), votes.votes[votes.answers.single { it.text == "Soup" }.id])

        // The poll's event id is taken from the current snapshot of Alice's timeline, which
        // already holds the poll after the wait above.
        runBlocking { aliceRoom.liveTimeline.endPoll(aliceRoom.liveTimeline.timelineItems.first().pollEventId(), "ended").getOrThrow() }
        // Once ended, the poll leaves the ongoing tab, which then shows its empty message.
        rule.waitUntil(5_000) { shows("No ongoing polls.") }
        rule.onNodeWithText("Past").performClick()
        rule.waitUntil(5_000) { shows("Lunch?") }
        aliceRoom.destroy()
        bobRoom.destroy()
    }

    /**
     * Finds the first poll event in a timeline snapshot, or null when there is none. pollContent
     * reads from it, and pollEventId fails when there is no poll or no event id.
     */
    private fun List<MatrixTimelineItem>.pollItem() =
        filterIsInstance<MatrixTimelineItem.Event>().firstOrNull { it.event.content is PollContent }

    private fun List<MatrixTimelineItem>.pollContent() = pollItem()?.event?.content as PollContent?

    private fun List<MatrixTimelineItem>.pollEventId() = pollItem()!!.eventId!!
}
