/*
 * Checks how the resolve presenter steps through the unsigned-device failures of one unsent
 * message. A local text event is given a VerifiedUserHasUnsignedDevice failure listing one device
 * for Bob and one for Alice herself; after ComputeForMessage the failure naming Bob is expected
 * first, each Dismiss moves to the next one, and the last leaves None. States are kept as a
 * StateFlow in a Default scope that is cancelled at the end.
 */
package io.element.android.features.messages.impl.crypto.sendfailure.resolve

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.features.messages.impl.crypto.sendfailure.VerifiedUserSendFailure
import io.element.android.features.messages.impl.crypto.sendfailure.VerifiedUserSendFailureFactory
import io.element.android.features.messages.impl.teamRoom
import io.element.android.features.messages.impl.timeline.model.TimelineItem
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemTextContent
import io.element.android.libraries.matrix.api.core.DeviceId
import io.element.android.libraries.matrix.api.core.UniqueId
import io.element.android.libraries.matrix.api.timeline.item.event.LocalEventSendState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResolveVerifiedUserSendFailurePresenterTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `a message stopped by unsigned phones of a member and of the own user tells each in turn, then nothing`() = runBlocking<Unit> {
        val (_, alice, bob, roomId) = teamRoom(context)
        // Bob's display name is set so that the failure names him as "Bob".
        bob.setDisplayName("Bob").getOrThrow()
        val room = alice.getJoinedRoom(roomId)!!
        val presenter = ResolveVerifiedUserSendFailurePresenter(room, VerifiedUserSendFailureFactory(room.baseRoom))
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        // stateIn suspends until the first state, so states.value can be used at once.
        val states = moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.stateIn(scope)

        // Only these fields of the event are set; the others keep their defaults.
        val unsent = TimelineItem.Event(
            id = UniqueId("local"),
            isMine = true,
            content = TimelineItemTextContent("Lunch?", null),
            localSendState = LocalEventSendState.Failed.VerifiedUserHasUnsignedDevice(
                mapOf(bob.sessionId to listOf(DeviceId("BOBPHONE")), alice.sessionId to listOf(DeviceId("ALICEPAD"))),
            ),
        )
        states.value.eventSink(ResolveVerifiedUserSendFailureEvent.ComputeForMessage(unsent))
        // Bob's device is reported first, as UnsignedDeviceFromOther with his display name.
        withTimeout(5_000) { states.first { it.verifiedUserSendFailure == VerifiedUserSendFailure.UnsignedDeviceFromOther("Bob") } }
        states.value.eventSink(ResolveVerifiedUserSendFailureEvent.Dismiss)
        // Dismissing moves on to Alice's own device, reported as UnsignedDeviceFromYou.
        withTimeout(5_000) { states.first { it.verifiedUserSendFailure == VerifiedUserSendFailure.UnsignedDeviceFromYou } }
        states.value.eventSink(ResolveVerifiedUserSendFailureEvent.Dismiss)
        // A second Dismiss leaves nothing more to report.
        withTimeout(5_000) { states.first { it.verifiedUserSendFailure == VerifiedUserSendFailure.None } }
        scope.cancel()
    }
}
