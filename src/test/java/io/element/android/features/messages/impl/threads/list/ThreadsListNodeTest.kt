package io.element.android.features.messages.impl.threads.list

import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import dev.zacsweers.metro.internal.InstanceFactory
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.messages.impl.teamRoom
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.core.ThreadId
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ThreadsListNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `the room's threads are listed by their root messages, and a tap opens the thread`() {
        // teamRoom suspends and the test body is not a coroutine, so each suspending setup call is
        // wrapped in runBlocking.
        val team = runBlocking { teamRoom(context) }
        val server = team.accounts.server
        val bob = team.bob.sessionId.value
        val root = server.sendEvent(team.roomId.value, bob, "m.room.message", """{"msgtype":"m.text","body":"Lunch at noon?"}""")
        server.sendEvent(team.roomId.value, bob, "m.room.message", """{"msgtype":"m.text","body":"Not a thread"}""")
        server.sendEvent(
            team.roomId.value, bob, "m.room.message",
            """{"msgtype":"m.text","body":"Yes","m.relates_to":{"rel_type":"m.thread","event_id":"$root"}}""",
        )
        val room = runBlocking { team.alice.getJoinedRoom(team.roomId)!! }
        val opened = mutableListOf<ThreadId>()
        // Records every ThreadId the node reports, so the final assertion checks both which thread
        // was opened and that it was opened exactly once.
        val callback = object : ThreadsListNode.Callback {
            override fun onOpenThread(threadId: ThreadId) {
                opened += threadId
            }
        }
        // The presenter factory is invoked once and wrapped in InstanceFactory, so the node gets
        // that single presenter. The callback goes in as one of the plugins passed to create.
        val node = ThreadsListNode.MetroFactory(InstanceFactory(ThreadsListPresenter.MetroFactory(InstanceFactory(room)).invoke()))
            .create(BuildContext.root(null), listOf(callback)).build()
        showContent { ElementTheme { node.View(Modifier) } }

        // The list fills asynchronously after the view is first composed, so the test polls for up
        // to five seconds for the root's text before asserting anything.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Lunch at noon?")).fetchSemanticsNodes().isNotEmpty() }
        // The header counts listed threads. One root with one reply gives "Threads (1)", and the
        // root without replies is not counted or shown.
        rule.onNodeWithText("Threads (1)").assertExists()
        rule.onNodeWithText("Not a thread").assertDoesNotExist()
        // Tapping the root's row must deliver exactly the root's event ID, wrapped as a ThreadId,
        // to the callback.
        rule.onNodeWithText("Lunch at noon?").performClick()
        assertEquals(listOf(ThreadId(root)), opened)
    }

    @Test
    fun `scrolled to its end, the list loads the older threads past its first page`() {
        val team = runBlocking { teamRoom(context) }
        val server = team.accounts.server
        val bob = team.bob.sessionId.value
        // Creates twenty-five roots, each with one reply so that each counts as a thread. Thread
        // 25 is sent last and is therefore the newest.
        for (n in 1..25) {
            val root = server.sendEvent(team.roomId.value, bob, "m.room.message", """{"msgtype":"m.text","body":"Thread $n"}""")
            server.sendEvent(
                team.roomId.value, bob, "m.room.message",
                """{"msgtype":"m.text","body":"Reply $n","m.relates_to":{"rel_type":"m.thread","event_id":"$root"}}""",
            )
        }
        val room = runBlocking { team.alice.getJoinedRoom(team.roomId)!! }
        val node = ThreadsListNode.MetroFactory(InstanceFactory(ThreadsListPresenter.MetroFactory(InstanceFactory(room)).invoke()))
            .create(BuildContext.root(null), emptyList()).build()
        showContent { ElementTheme { node.View(Modifier) } }

        // Before any scroll only the first page is loaded. The newest root, Thread 25, is visible
        // and the header reads "Threads (20)", so twenty of the twenty-five are in it.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Thread 25")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Threads (20)").assertExists()
        // Ten upward swipes on the scrollable list reach its end, which loads the remaining five
        // older threads and raises the count to 25.
        repeat(10) { rule.onNode(hasScrollAction()).performTouchInput { swipeUp() } }
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Threads (25)")).fetchSemanticsNodes().isNotEmpty() }
        // Thread 1 is the oldest and can only be on the later page. Scrolling to it shows it was
        // actually added to the list, not just counted in the header.
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("Thread 1"))
        rule.onNodeWithText("Thread 1").assertExists()
    }
}
