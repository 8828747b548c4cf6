/*
 * Checks that TeamChatSharedMediaNode's Gallery target builds the media gallery from a room graph
 * made for the node's own room. A recording RoomGraph.Factory stands behind
 * DefaultRoomGraphFactory. Each graph it makes can only create MediaGalleryFlowNode and throws on
 * every other member, and each room a graph is made for is appended to graphRooms.
 */
package io.element.android.features.userprofile.impl.media

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.features.messages.impl.teamRoom
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.nodeFactoriesOf
import io.element.android.libraries.matrix.api.room.BaseRoom
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.mediaviewer.impl.DefaultMediaGalleryEntryPoint
import io.element.android.libraries.mediaviewer.impl.DefaultMediaViewerEntryPoint
import io.element.android.libraries.mediaviewer.impl.gallery.root.MediaGalleryFlowNode
import io.element.android.x.di.DefaultRoomGraphFactory
import io.element.android.x.di.RoomGraph
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.reflect.KClass

@RunWith(RobolectricTestRunner::class)
class TeamChatSharedMediaNodeTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `the shared media open the gallery from the graph of the chat with the person`() {
        val team = runBlocking { teamRoom(context) }
        val room = runBlocking { team.alice.getJoinedRoom(team.roomId)!! }
        // Collects every room a graph is created for; the test expects exactly one.
        val graphRooms = mutableListOf<JoinedRustRoom>()
        val roomGraphs = object : RoomGraph.Factory {
            override fun create(joinedRustRoom: JoinedRustRoom, baseRoom: BaseRoom): RoomGraph = object : RoomGraph {
                // Reading any of these three members throws IllegalStateException, so resolving
                // the gallery must not touch them.
                override val analyticsSendMessageWatcher get() = error("not used")
                override val pinnedEventsTimelineProvider get() = error("not used")
                override val timelineProvider get() = error("not used")
                // The single-entry map passes through nodeFactoriesOf so it comes back keyed and
                // typed as a graph's factory map.
                override fun nodeFactories(): Map<KClass<out Node>, AssistedNodeFactory<*>> = nodeFactoriesOf(
                    mapOf(MediaGalleryFlowNode::class to { c: BuildContext, p: List<Plugin> -> MediaGalleryFlowNode(c, p, DefaultMediaViewerEntryPoint()) }),
                ).nodeFactories()
            }.also { graphRooms += joinedRustRoom }
        }
        val node = TeamChatSharedMediaNode(
            BuildContext.root(null),
            listOf(TeamChatSharedMediaNode.Inputs(room)),
            DefaultRoomGraphFactory(roomGraphs),
            DefaultMediaGalleryEntryPoint(),
        )

        // resolve is called directly, without building or attaching the node.
        val gallery = node.resolve(TeamChatSharedMediaNode.NavTarget.Gallery, BuildContext.root(null))

        assertEquals(MediaGalleryFlowNode::class, gallery::class)
        // Exactly one graph was made, for the same room passed in through Inputs.
        assertEquals(listOf(room), graphRooms)
    }
}
