/*
 * Drives the share-location screen through the app's own dependency graph. The application graph
 * is created for the alice client and turned into a room graph for the test room. Its node
 * factories then feed a GraphHost whose root is ShareLocationNode in live timeline mode. The test
 * waits until the screen shows the GPS fix, taps the share button, and reads bob's live timeline
 * until a location message arrives. Finally it compares that message's geo URI with the fix.
 */
package io.element.android.features.location.impl.share

import android.Manifest
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.location.api.Location
import io.element.android.features.location.impl.live.gpsAt
import io.element.android.features.messages.impl.teamRoom
import io.element.android.libraries.architecture.GraphHost
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.matrix.api.timeline.item.event.LocationMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.MessageContent
import io.element.android.x.ElementXApplication
import io.element.android.x.di.AppGraph
import io.element.android.x.di.RoomGraph
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = ElementXApplication::class)
class ShareLocationNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun `the share-location screen from the room's graph sends where the phone is to the other member`() {
        val app = RuntimeEnvironment.getApplication() as ElementXApplication
        val team = runBlocking { teamRoom(app) }
        // Permission and fix are set before the screen is shown, so the location the screen reads
        // is this one.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        app.gpsAt(48.8584, 2.2945)
        val room = runBlocking { team.alice.getJoinedRoom(team.roomId)!! }
        // The same joined room object is passed for both arguments of the room graph factory's
        // create.
        val nodes = (AppGraph.Impl(app).create(team.alice) as RoomGraph.Factory).create(room, room).nodeFactories()
        // Every room graph factory is adapted to a (BuildContext, plugins) lambda so child nodes
        // resolve through the graph; the root lambda builds ShareLocationNode with live timeline
        // inputs.
        val host = GraphHost(nodes.mapValues { (_, factory) -> { bc: BuildContext, plugins: List<Plugin> -> factory.create(bc, plugins) } }) { bc ->
            nodes.getValue(ShareLocationNode::class).create(bc, listOf(ShareLocationNode.Inputs(Timeline.Mode.Live))) as ShareLocationNode
        }.build()
        showContent { ElementTheme { host.View(Modifier) } }

        // The screen prints the coordinates to five decimals, so 48.8584 appears as 48.85840;
        // seeing this text confirms the fix has arrived before the button is pressed.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("48.85840, 2.29450")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Share my location").performClick()

        // A compose rule test is not a coroutine, so runBlocking is used; it waits up to 5 s for a
        // timeline snapshot holding any location message.
        val received = runBlocking {
            withTimeout(5_000) {
                team.bob.getJoinedRoom(team.roomId)!!.liveTimeline.timelineItems.first { items ->
                    items.any { ((it as? MatrixTimelineItem.Event)?.event?.content as? MessageContent)?.type is LocationMessageType }
                }
            }
        }.firstNotNullOf { ((it as? MatrixTimelineItem.Event)?.event?.content as? MessageContent)?.type as? LocationMessageType }
        // Only the first location message found is checked; its geo URI must parse back to the
        // same pair of coordinates.
        assertEquals(48.8584 to 2.2945, Location.fromGeoUri(received.geoUri)!!.let { it.lat to it.lon })
    }
}
