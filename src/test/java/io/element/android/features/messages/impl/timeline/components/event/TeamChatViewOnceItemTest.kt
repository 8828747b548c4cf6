package io.element.android.features.messages.impl.timeline.components.event

import android.graphics.Bitmap
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.assertHasNoClickAction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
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

    @Test
    fun `a view-once image from the other member shows only its placeholder and opens once in the viewer, also after its marks are loaded again`() {
        val app = RuntimeEnvironment.getApplication() as ElementXApplication
        val team = runBlocking { teamRoom(app) }
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        runBlocking {
            val url = team.bob.uploadMedia("image/png", png).getOrThrow()
            val image = """{"msgtype":"m.image","body":"once_beach.png","filename":"once_beach.png","url":"$url","info":{"mimetype":"image/png"}}"""
            team.bob.getJoinedRoom(team.roomId)!!.sendRaw("m.room.message", image).getOrThrow()
        }
        val room = runBlocking { team.alice.getJoinedRoom(team.roomId)!! }
        val nodes = (AppGraph.Impl(app).create(team.alice) as RoomGraph.Factory).create(room, room).nodeFactories()
        val host = GraphHost(nodes.mapValues { (_, factory) -> { bc: BuildContext, plugins: List<Plugin> -> factory.create(bc, plugins) } }) { bc ->
            nodes.getValue(MessagesFlowNode::class).create(bc, emptyList()) as MessagesFlowNode
        }.build()
        showContent { host.View(Modifier) }
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("View-once photo") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasContentDescription("Image")).assertDoesNotExist()

        rule.onNodeWithText("View-once photo").performClick()
        rule.onNodeWithText("This can be viewed only once.").assertExists()
        // The viewer's copy of the image is loaded from the server, without an error.
        rule.waitUntil(5_000) { rule.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).fetchSemanticsNodes().isEmpty() }
        rule.onNode(hasText("Something went wrong.") and hasAnyAncestor(isDialog())).assertDoesNotExist()
        rule.onNode(hasClickAction() and hasAnyAncestor(isDialog())).performClick()

        rule.waitUntil(5_000) { rule.onAllNodes(isDialog()).fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText("View-once photo").assertHasNoClickAction()
        // As after a restart: the mark is kept on the device and loaded again.
        rule.waitUntil(5_000) { app.getSharedPreferences("teamchat_view_once", 0).all.isNotEmpty() }
        TeamChatViewOnceOpenedStore.opened.clear()
        TeamChatViewOnceOpenedStore.loadStarted.set(false)
        TeamChatViewOnceOpenedStore.isLoaded = false
        TeamChatViewOnceOpenedStore.store.load(app)
        rule.waitUntil(5_000) { TeamChatViewOnceOpenedStore.isLoaded }
        assertEquals(setOf(true), TeamChatViewOnceOpenedStore.opened.values.toSet())
        rule.onNodeWithText("View-once photo").assertHasNoClickAction()
    }
}
