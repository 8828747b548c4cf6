/*
 * A Robolectric test that starts ElementXApplication, signs up an account through StandInAccounts
 * and builds that client's session graph with AppGraph.Impl. It then makes a room, builds the
 * room's graph from the session graph and checks which screens that graph can create.
 */
package io.element.android.x.di

import io.element.android.features.messages.impl.MessagesFlowNode
import io.element.android.features.messages.impl.MessagesNode
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.x.ElementXApplication
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The app's graph builds a signed-in session's graph, and that a joined room's, whose screens include the chat. */
@Suppress("DEPRECATION")
@RunWith(RobolectricTestRunner::class)
@Config(application = ElementXApplication::class)
class AppGraphTest {
    @Test
    fun `a session's room graph builds the chat's flow and screen`() = runBlocking {
        val app = RuntimeEnvironment.getApplication() as ElementXApplication
        val client = StandInAccounts(app).signUp("alice")
        val session = AppGraph.Impl(app).create(client)
        val room = client.getJoinedRoom(client.createRoom("Chat", null, false, emptyList()).getOrThrow())!!
        // The session graph is cast to RoomGraph.Factory, so the test fails with a
        // ClassCastException if it doesn't implement that factory.
        val nodes = (session as RoomGraph.Factory).create(room, room).nodeFactories()
        assertTrue(MessagesFlowNode::class in nodes && MessagesNode::class in nodes)
    }
}
