package io.element.android.features.messages.impl

import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import com.bumble.appyx.core.children.nodeOrNull
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.features.messages.impl.threads.ThreadedMessagesNode
import io.element.android.libraries.architecture.GraphHost
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.x.ElementXApplication
import io.element.android.x.di.AppGraph
import io.element.android.x.di.RoomGraph
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = ElementXApplication::class)
class MessagesFlowNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun `a thread opened from the messages goes back to them when closed`() {
        val app = RuntimeEnvironment.getApplication() as ElementXApplication
        val client = runBlocking { StandInAccounts(app).signUp("alice") }
        val room = runBlocking { client.getJoinedRoom(client.createRoom("Chat", null, false, emptyList()).getOrThrow())!! }
        val root = runBlocking { room.liveTimeline.sendMessage("Lunch?", null, emptyList()).getOrThrow(); room.liveTimeline.getLatestEventId().getOrThrow()!! }
        val nodes = (AppGraph.Impl(app).create(client) as RoomGraph.Factory).create(room, room).nodeFactories()
        val host = GraphHost(nodes.mapValues { (_, factory) -> { bc: BuildContext, plugins: List<Plugin> -> factory.create(bc, plugins) } }) { bc ->
            nodes.getValue(MessagesFlowNode::class).create(bc, emptyList()) as MessagesFlowNode
        }.build()
        showContent { host.View(Modifier) }
        fun shown() = rule.runOnIdle { host.node.children.value.values.mapNotNull { it.nodeOrNull }.last() }
        (shown() as MessagesNode).plugins.filterIsInstance<MessagesNavigator>().single().navigateToThread(root, null)
        rule.waitUntil(5_000) { shown() is ThreadedMessagesNode }
        rule.onNodeWithContentDescription("Back").performClick()
        rule.waitUntil(5_000) { host.node.backstack.elements.value.size == 1 }
        assertEquals(listOf(MessagesFlowNode.NavTarget.Messages), host.node.backstack.elements.value.map { it.key.navTarget })
    }
}
