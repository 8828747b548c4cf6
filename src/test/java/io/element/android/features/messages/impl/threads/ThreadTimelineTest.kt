package io.element.android.features.messages.impl.threads

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.features.messages.impl.teamRoom
import io.element.android.features.messages.impl.timeline.model.TimelineItem
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemTextContent
import io.element.android.features.messages.impl.timelinePresenter
import io.element.android.libraries.matrix.api.core.ThreadId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ThreadTimelineTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `a thread's timeline shows its root and its answers, newest first, and none of the room's other messages`() = runBlocking<Unit> {
        val team = teamRoom(context)
        val server = team.accounts.server
        val bob = team.bob.sessionId.value
        // sendEvent returns the new event's ID, and that one value serves as both the reply's
        // relation target and the ThreadId the timeline is built on.
        val root = server.sendEvent(team.roomId.value, bob, "m.room.message", """{"msgtype":"m.text","body":"Lunch at noon?"}""")
        server.sendEvent(team.roomId.value, bob, "m.room.message", """{"msgtype":"m.text","body":"Not a thread"}""")
        val room = team.alice.getJoinedRoom(team.roomId)!!
        // The m.relates_to block with rel_type m.thread ties this reply to root. getOrThrow makes
        // a failed send fail the test here instead of showing up later as a timeout.
        room.sendRaw("m.room.message", """{"msgtype":"m.text","body":"Yes","m.relates_to":{"rel_type":"m.thread","event_id":"$root"}}""").getOrThrow()

        val presenter = timelinePresenter(
            context, team.accounts, room, CoroutineScope(SupervisorJob() + Dispatchers.IO), timeline = ThreadTimeline(room, ThreadId(root)),
        )
        var last: List<String>? = null
        // withTimeoutOrNull gives null when the expected list never appears. The elvis then turns
        // that into a failure that reports the last list shown, which the predicate stores in
        // last.
        withTimeoutOrNull(5_000) {
            moleculeFlow(RecompositionMode.Immediate) { presenter.present() }
                .map { state -> state.timelineItems.filterIsInstance<TimelineItem.Event>().map { (it.content as TimelineItemTextContent).body } }
                .first { last = it; it == listOf("Yes", "Lunch at noon?") }
        } ?: throw AssertionError("shown $last")
    }
}
