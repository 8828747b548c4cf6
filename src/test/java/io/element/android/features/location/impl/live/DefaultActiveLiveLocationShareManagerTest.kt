/*
 * Checks the live location share manager end to end under Robolectric. A test room with two
 * clients is built, and the host location service is given a GPS fix. The manager built for the
 * alice client then starts and stops a share, while the bob client's view of the room is watched.
 * The manager reports its rooms through activeShares. What bob sees is read from the room's
 * liveLocationShares flow by bobSeesAlice, which waits at most five seconds. The second test
 * checks that without the fine location permission startShare fails and nothing reaches the room.
 */
package io.element.android.features.location.impl.live

import android.Manifest
import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.features.location.api.Location
import io.element.android.features.messages.impl.TeamRoom
import io.element.android.features.messages.impl.teamRoom
import io.element.android.libraries.matrix.api.room.location.LiveLocationShare
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.time.Duration.Companion.minutes

@RunWith(RobolectricTestRunner::class)
class DefaultActiveLiveLocationShareManagerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Work launched by the manager runs on IO threads, and the SupervisorJob keeps one failed
     * child from cancelling the others; tearDown cancels the whole scope after each test.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @After
    fun tearDown() = scope.cancel()

    /** Alice's live share in the room, as Bob's client shows it once [predicate] holds for it. */
    private suspend fun TeamRoom.bobSeesAlice(predicate: (LiveLocationShare?) -> Boolean): LiveLocationShare? = withTimeout(5_000) {
        // Waits for the first list whose alice entry satisfies predicate, then picks that entry
        // again from the same list; with the predicate it == null the result is null once the
        // share has gone.
        bob.getJoinedRoom(roomId)!!.liveLocationShares.first { shares -> predicate(shares.firstOrNull { it.userId == alice.sessionId.value }) }
            .firstOrNull { it.userId == alice.sessionId.value }
    }

    /**
     * Parses a share's last location geo URI into a latitude and longitude pair; it yields null
     * when the share or its last location is missing.
     */
    private fun LiveLocationShare?.place() = this?.lastLocation?.let { Location.fromGeoUri(it.geoUri) }?.let { it.lat to it.lon }

    @Test
    fun `Alice shares her live location with the room and Bob sees it follow her until she stops`() = runBlocking {
        val team = teamRoom(context)
        // Permission is granted before the manager is built and the share starts; the permission
        // test below leaves this step out.
        shadowOf(context as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        context.gpsAt(48.8584, 2.2945)
        val manager = liveLocationShareManager(context, team.alice, scope)

        manager.startShare(team.roomId, 15.minutes).getOrThrow()

        assertEquals(setOf(team.roomId), manager.activeShares.value)
        // The predicate only waits for some place to appear, and the assertion then requires it to
        // be the first fix.
        assertEquals(48.8584 to 2.2945, team.bobSeesAlice { it.place() != null }.place())
        context.gpsAt(48.8606, 2.3376)
        // The predicate waits for the new pair itself, because emissions still carrying the first
        // place may arrive before it.
        assertEquals(48.8606 to 2.3376, team.bobSeesAlice { it.place() == (48.8606 to 2.3376) }.place())

        manager.stopShare(team.roomId).getOrThrow()

        team.bobSeesAlice { it == null }
        assertTrue(manager.activeShares.value.isEmpty())
        // A fresh store over the same context reads what is kept, so the empty result shows no
        // share for alice remains stored after the stop.
        assertTrue(LiveLocationStore(context).shares(team.alice.sessionId).isEmpty())
    }

    @Test
    fun `without the location permission no share starts`() = runBlocking {
        val team = teamRoom(context)
        context.gpsAt(48.8584, 2.2945)
        val manager = liveLocationShareManager(context, team.alice, scope)

        assertTrue(manager.startShare(team.roomId, 15.minutes).isFailure)

        assertTrue(manager.activeShares.value.isEmpty())
        // first() takes the room's current share list, so this checks that no share is there once
        // the failed start has returned.
        assertTrue(team.bob.getJoinedRoom(team.roomId)!!.liveLocationShares.first().isEmpty())
    }
}
