/*
 * Exercises CreatePollView with its presenter directly, outside any node graph, on a room that two
 * accounts from StandInAccounts share. Alice fills in and sends a poll, and Bob answers it through
 * DefaultSendPollResponseAction. Alice's view of the poll is built with
 * DefaultPollContentStateFactory. After Alice ends the poll, a late answer from Bob is checked not
 * to change the votes.
 */
package io.element.android.features.poll.impl.create

import android.content.Context
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.poll.api.create.CreatePollMode
import io.element.android.features.poll.impl.actions.DefaultEndPollAction
import io.element.android.features.poll.impl.actions.DefaultSendPollResponseAction
import io.element.android.features.poll.impl.model.DefaultPollContentStateFactory
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.matrix.api.timeline.item.event.PollContent
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.services.analytics.noop.NoopAnalyticsService
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CreatePollScreenTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Waits up to 5 s for a timeline snapshot in which a poll matches until, then returns the
     * first poll event of that snapshot. The room holds one poll, so that event is the matched
     * one.
     */
    private suspend fun JoinedRustRoom.poll(until: (PollContent) -> Boolean): MatrixTimelineItem.Event = withTimeout(5_000) {
        liveTimeline.timelineItems.first { items -> items.any { ((it as? MatrixTimelineItem.Event)?.event?.content as? PollContent)?.let(until) == true } }
            .filterIsInstance<MatrixTimelineItem.Event>().first { it.event.content is PollContent }
    }

    @Test
    fun `a poll made on the poll screen is answered by another member, and ending it closes it`(): Unit = runBlocking {
        val accounts = StandInAccounts(context)
        val alice = accounts.signUp("alice")
        val bob = accounts.signUp("bob")
        // Alice creates the room with Bob invited, and Bob joins before either room object is
        // fetched.
        val roomId = alice.createRoom("Team", null, false, listOf(bob.sessionId)).getOrThrow()
        bob.joinRoom(roomId).getOrThrow()
        val aliceRoom = alice.getJoinedRoom(roomId)!!
        val bobRoom = bob.getJoinedRoom(roomId)!!
        // Counts calls to the presenter's navigate-up callback. Pressing Done is expected to
        // produce exactly one call once the poll is sent.
        var wentUp = 0
        val presenter = CreatePollPresenter(aliceRoom, CreatePollMode.NewPoll, Timeline.Mode.Live) { wentUp++ }
        showContent { ElementTheme { CreatePollView(presenter.present()) } }

        val fields = rule.onAllNodes(hasSetTextAction())
        fields[0].performTextInput("Lunch?")
        fields[1].performTextInput("Pizza")
        fields[2].performTextInput("Soup")
        rule.onNodeWithText("Add option").performClick()
        // The node list is queried again, because the fourth field exists only after Add option.
        rule.onAllNodes(hasSetTextAction())[3].performTextInput("Salad")
        rule.onNode(hasText("Done") and hasClickAction()).performClick()
        rule.waitUntil(5_000) { wentUp == 1 }

        val poll = bobRoom.poll { it.question == "Lunch?" }
        val soup = (poll.event.content as PollContent).answers.single { it.text == "Soup" }.id
        DefaultSendPollResponseAction(NoopAnalyticsService()).execute(bobRoom.liveTimeline, poll.eventId!!, soup).getOrThrow()
        // Alice's own timeline is polled until a vote shows, which means the response went through
        // the server.
        val votedItem = aliceRoom.poll { it.votes[soup].orEmpty().isNotEmpty() }
        val voted = votedItem.event.content as PollContent
        assertEquals(listOf(bob.sessionId), voted.votes[soup])
        // Alice sees her running poll with Bob's vote, hers to end.
        val shown = DefaultPollContentStateFactory(alice).create(votedItem.eventId, votedItem.event.sender, voted)
        // votesCount is given per answer, in the poll's answer order. With Bob's single vote on
        // Soup, the counts are 0, 1 and 0.
        assertEquals(listOf("Pizza" to 0, "Soup" to 1, "Salad" to 0), shown.answerItems.map { it.answer.text to it.votesCount })
        // isMine is true because the factory is built for Alice and Alice sent the poll.
        // isPollEnded is false before the end event.
        assertEquals(true to false, shown.isMine to shown.isPollEnded)

        DefaultEndPollAction(NoopAnalyticsService()).execute(aliceRoom.liveTimeline, poll.eventId!!).getOrThrow()
        val pizza = voted.answers.first().id
        // Bob's second response, for Pizza, goes straight to his timeline after the poll has
        // ended.
        bobRoom.liveTimeline.sendPollResponse(poll.eventId!!, listOf(pizza)).getOrThrow()
        // A response after the end doesn't count.
        val ended = bobRoom.poll { it.endTime != null }.event.content as PollContent
        // Once the end is seen, Soup still holds only Bob's vote, and Pizza maps to an empty list
        // rather than to a missing entry.
        assertEquals(listOf(bob.sessionId), ended.votes[soup])
        assertEquals(emptyList<Any>(), ended.votes[pizza])
        aliceRoom.destroy()
        bobRoom.destroy()
    }
}
