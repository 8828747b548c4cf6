package io.element.android.features.location.impl.share

import android.Manifest
import android.app.Application
import android.content.Context
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.location.api.Location
import io.element.android.features.location.impl.live.gpsAt
import io.element.android.features.location.impl.live.service.LiveLocationSharingCoordinator
import io.element.android.features.messages.impl.teamRoom
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.matrix.api.timeline.item.event.LocationMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.MessageContent
import io.element.android.services.toolbox.impl.systemclock.DefaultSystemClock
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShareLocationPresenterTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `Alice shares where her phone is and Bob gets it as a location message`(): Unit = runBlocking {
        val team = teamRoom(context)
        shadowOf(context as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        context.gpsAt(48.8584, 2.2945)
        val aliceRoom = team.alice.getJoinedRoom(team.roomId)!!
        val presenter = ShareLocationPresenter.Factory.Impl(
            ShareLocationPresenter.MetroFactory({ aliceRoom }, { LiveLocationSharingCoordinator(context, DefaultSystemClock()) }),
        ).create(Timeline.Mode.Live)
        showContent { ElementTheme { ShareLocationView(presenter.present(), {}) } }

        rule.waitUntil(5_000) { rule.onAllNodes(hasText("48.85840, 2.29450")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Share my location").performClick()

        val received = withTimeout(5_000) {
            team.bob.getJoinedRoom(team.roomId)!!.liveTimeline.timelineItems.first { items ->
                items.any { ((it as? MatrixTimelineItem.Event)?.event?.content as? MessageContent)?.type is LocationMessageType }
            }
        }.firstNotNullOf { ((it as? MatrixTimelineItem.Event)?.event?.content as? MessageContent)?.type as? LocationMessageType }
        assertEquals(48.8584 to 2.2945, Location.fromGeoUri(received.geoUri)!!.let { it.lat to it.lon })
    }
}
