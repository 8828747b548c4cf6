/*
 * Runs the full messages screen under the app's own Application and dependency graph to check how
 * view-once media from the other member is shown. aliceScreen builds Alice's MessagesFlowNode from
 * the room graph's node factories inside a GraphHost. Each test has Bob upload media and send it
 * under a file name starting with once_, then waits for the clickable placeholder. It opens the
 * viewer, closes it, and checks that the placeholder can no longer be tapped. The image test also
 * resets TeamChatViewOnceOpenedStore and reloads it from shared preferences, then checks that the
 * row's own tap opens the message actions.
 */
package io.element.android.features.messages.impl.timeline.components.event

import android.graphics.Bitmap
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.assertHasNoClickAction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.features.messages.impl.MessagesFlowNode
import io.element.android.features.messages.impl.teamRoom
import io.element.android.libraries.architecture.GraphHost
import io.element.android.libraries.designsystem.showContent
import io.element.android.x.ElementXApplication
import io.element.android.x.di.AppGraph
import io.element.android.x.di.RoomGraph
import com.bumble.appyx.core.node.Node
import androidx.compose.ui.test.onLast
import io.element.android.features.messages.impl.TeamRoom
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
@Config(application = ElementXApplication::class)
class TeamChatViewOnceItemTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /** Alice's messages screen of the team room, as her room's graph makes it. */
    private fun aliceScreen(app: ElementXApplication, team: TeamRoom): Node {
        val room = runBlocking { team.alice.getJoinedRoom(team.roomId)!! }
        // The app graph is created for Alice's client and cast to RoomGraph.Factory. The joined
        // room is passed as both arguments to build her room graph.
        val nodes = (AppGraph.Impl(app).create(team.alice) as RoomGraph.Factory).create(room, room).nodeFactories()
        // Each node factory is adapted to a (BuildContext, plugins) lambda for GraphHost, which
        // builds MessagesFlowNode as its root.
        return GraphHost(nodes.mapValues { (_, factory) -> { bc: BuildContext, plugins: List<Plugin> -> factory.create(bc, plugins) } }) { bc ->
            nodes.getValue(MessagesFlowNode::class).create(bc, emptyList()) as MessagesFlowNode
        }.build()
    }

    @Test
    fun `a view-once image from the other member shows only its placeholder and opens once in the viewer, also after its marks are loaded again, and the row's tap opens its actions`() {
        val app = RuntimeEnvironment.getApplication() as ElementXApplication
        val team = runBlocking { teamRoom(app) }
        // A 4×3 ARGB bitmap compressed to PNG gives real image bytes for the upload, which the
        // viewer later loads.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        runBlocking {
            // uploadMedia returns the content URL that the raw m.image event then references.
            val url = team.bob.uploadMedia("image/png", png).getOrThrow()
            val image = """{"msgtype":"m.image","body":"once_beach.png","filename":"once_beach.png","url":"$url","info":{"mimetype":"image/png"}}"""
            team.bob.getJoinedRoom(team.roomId)!!.sendRaw("m.room.message", image).getOrThrow()
        }
        val host = aliceScreen(app, team)
        showContent { host.View(Modifier) }
        // Waits for a clickable node showing the placeholder text. The next line requires that no
        // image described as "Image" is drawn in the row.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("View-once photo") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasContentDescription("Image")).assertDoesNotExist()

        rule.onNodeWithText("View-once photo").performClick()
        // The viewer's notice text shows the dialog has opened.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("This can be viewed only once.").fetchSemanticsNodes().isNotEmpty() }
        // The viewer's copy of the image is loaded from the server, without an error.
        rule.waitUntil(5_000) { rule.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).fetchSemanticsNodes().isEmpty() }
        rule.onNode(hasText("Something went wrong.") and hasAnyAncestor(isDialog())).assertDoesNotExist()
        // onNode requires exactly one match, so the dialog must hold a single clickable node,
        // which closes it.
        rule.onNode(hasClickAction() and hasAnyAncestor(isDialog())).performClick()

        // Once the dialog is gone, the placeholder must have lost its click action, because the
        // image opens only once.
        rule.waitUntil(5_000) { rule.onAllNodes(isDialog()).fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText("View-once photo").assertHasNoClickAction()
        // As after a restart: the mark is kept on the device and loaded again.
        rule.waitUntil(5_000) { app.getSharedPreferences("teamchat_view_once", 0).all.isNotEmpty() }
        // Clearing opened, loadStarted and isLoaded puts the store back to its state before any
        // load. load(app) then has to read the marks from preferences again.
        TeamChatViewOnceOpenedStore.opened.clear()
        TeamChatViewOnceOpenedStore.loadStarted.set(false)
        TeamChatViewOnceOpenedStore.isLoaded = false
        TeamChatViewOnceOpenedStore.store.load(app)
        rule.waitUntil(5_000) { TeamChatViewOnceOpenedStore.isLoaded }
        // All loaded marks share one value, true, so the opened image is still marked after the
        // reload.
        assertEquals(setOf(true), TeamChatViewOnceOpenedStore.opened.values.toSet())
        rule.onNodeWithText("View-once photo").assertHasNoClickAction()
        // The row's own tap (beside the sender's name, which has its own) opens the actions, not the media viewer.
        rule.onNode(hasClickAction() and hasAnyDescendant(hasText("bob", substring = true))).performClick()
        // A "Reply" entry shows that the actions opened rather than the viewer.
        rule.onNodeWithText("Reply").assertExists()
    }

    @Test
    fun `a view-once voice message from the other member shows only its placeholder, not its player, and opens once`() {
        val app = RuntimeEnvironment.getApplication() as ElementXApplication
        val team = runBlocking { teamRoom(app) }
        runBlocking {
            // 64 zero bytes are uploaded as audio/wav. The test checks the placeholder and the
            // viewer, not playback.
            val url = team.bob.uploadMedia("audio/wav", ByteArray(64)).getOrThrow()
            val voice = """{"msgtype":"m.audio","body":"once_hi.wav","filename":"once_hi.wav","url":"$url","info":{"mimetype":"audio/wav"},"org.matrix.msc3245.voice":{}}"""
            team.bob.getJoinedRoom(team.roomId)!!.sendRaw("m.room.message", voice).getOrThrow()
        }
        val host = aliceScreen(app, team)
        showContent { host.View(Modifier) }
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Voice message") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        // No "Play" control means the voice player is not drawn in the row.
        rule.onNode(hasContentDescription("Play")).assertDoesNotExist()

        rule.onNodeWithText("Voice message").performClick()
        rule.waitUntil(5_000) { rule.onAllNodesWithText("This can be viewed only once.").fetchSemanticsNodes().isNotEmpty() }
        // The viewer's close button is drawn over its player, after it.
        rule.onAllNodes(hasClickAction() and hasAnyAncestor(isDialog())).onLast().performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(isDialog()).fetchSemanticsNodes().isEmpty() }
        // After the viewer closes, the voice placeholder must no longer be clickable.
        rule.onNodeWithText("Voice message").assertHasNoClickAction()
    }
}
