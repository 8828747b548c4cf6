/*
 * Drives the media viewer through DefaultMediaViewerEntryPoint with Compose under Robolectric. In
 * the first test Bob uploads a small PNG and posts it as an image message. The test waits until
 * Alice's LiveMediaTimeline turns it into a MediaItem.Image, then opens the entry point's node
 * with that item's info and media source, under a parent node that owns the node factories. It
 * checks that the name is shown and that Back reaches the callback. The second test builds a
 * MediaViewerNode directly for media the server does not hold and expects the error text with a
 * Retry button.
 */
package io.element.android.libraries.mediaviewer.impl

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.node.build
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.messages.impl.teamRoom
import io.element.android.libraries.architecture.nodeFactoriesOf
import io.element.android.libraries.di.DependencyInjectionGraphOwner
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.media.MediaSource
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.impl.media.RustMediaLoader
import io.element.android.libraries.mediaviewer.api.MediaInfo
import io.element.android.libraries.mediaviewer.impl.datasource.LiveMediaTimeline
import io.element.android.libraries.mediaviewer.impl.model.MediaItem
import io.element.android.libraries.mediaviewer.impl.viewer.MediaViewerNode
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class DefaultMediaViewerEntryPointTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `an image Bob sent to the chat opens in Alice's viewer`() {
        val (_, alice, bob, roomId) = runBlocking { teamRoom(context) }
        // A real 4 by 3 PNG, so the viewer has something it can decode.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // Alice's timeline is mapped to its first event that mediaItemOf turns into a media item;
        // filterNotNull().first() waits until one appears, and the cast fails the test if it is
        // not an image.
        val image = runBlocking {
            // The upload returns the media address that goes into the event's url field.
            val url = bob.uploadMedia("image/png", png).getOrThrow()
            // The event content is posted exactly as written, so the body, filename and mimetype
            // are the ones the viewer is expected to show.
            bob.getJoinedRoom(roomId)!!.sendRaw("m.room.message", """{"msgtype":"m.image","body":"beach.png","filename":"beach.png","url":"$url","info":{"mimetype":"image/png"}}""").getOrThrow()
            // The image as Alice's room gives its media.
            withTimeout(5_000) { LiveMediaTimeline(alice.getJoinedRoom(roomId)!!).timelineItems
                .map { items -> items.filterIsInstance<MatrixTimelineItem.Event>().firstNotNullOfOrNull(LiveMediaTimeline::mediaItemOf) }
                .filterNotNull().first()
            } as MediaItem.Image
        }
        // Set by the callback's onDone and read after the Back click.
        var closed = false
        // Stands where the room's flow holds the room's graph, which creates the viewer.
        val roomFlow = object : Node(BuildContext.root(null)), DependencyInjectionGraphOwner {
            // nodeFactoriesOf maps the node class to a builder, so when the entry point asks its
            // parent's graph for a MediaViewerNode it gets one that loads media as Alice.
            override val graph: Any = nodeFactoriesOf(
                mapOf(MediaViewerNode::class to { buildContext: BuildContext, plugins: List<Plugin> -> MediaViewerNode(buildContext, plugins, RustMediaLoader(alice)) }),
            )
        }
        // createNode gets the viewer through roomFlow's graph, and build attaches the resulting
        // node so it can be shown.
        val viewer = DefaultMediaViewerEntryPoint().createNode(
            roomFlow,
            BuildContext.root(null),
            DefaultMediaViewerEntryPoint.Params(image.info, image.mediaSource),
            object : DefaultMediaViewerEntryPoint.Callback {
                override fun onDone() {
                    closed = true
                }
            },
        ).build()
        showContent { ElementTheme { viewer.View(Modifier) } }

        // The image's content description is its name, so its appearance means the media was
        // loaded and laid out; waitUntil fails after five seconds.
        rule.waitUntil(5_000) { rule.onAllNodes(hasContentDescription("beach.png")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("beach.png").assertExists()
        // Back goes through the entry point's callback, so closed becoming true shows onDone was
        // wired through.
        rule.onNodeWithContentDescription("Back").performClick()
        assertTrue(closed)
    }

    @Test
    fun `a file the server no longer holds is told, with a retry`() {
        val (_, alice) = runBlocking { teamRoom(context) }
        // Here the node is built without the entry point: Params goes straight into its plugin
        // list, and the address names media that was never uploaded, so loading it fails.
        val node = MediaViewerNode(
            BuildContext.root(null),
            listOf(DefaultMediaViewerEntryPoint.Params(MediaInfo("gone.png", "image/png", null), MediaSource("mxc://chat.test/gone"))),
            RustMediaLoader(alice),
        ).build()
        showContent { ElementTheme { node.View(Modifier) } }

        // The wait is on the Retry label; once that is present, the error title is checked.
        rule.waitUntil(5_000) { rule.onAllNodes(androidx.compose.ui.test.hasText("Retry")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Something went wrong").assertExists()
    }
}
