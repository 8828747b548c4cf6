/*
 * Checks the RoomCallState that RoomCallStatePresenter derives from a room and the current call
 * service, as calls start elsewhere and then in the room. The presenter runs under Molecule, and
 * each expected state is awaited in turn.
 */
package io.element.android.features.messages.impl.roomcall

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import dev.zacsweers.metro.internal.InstanceFactory
import io.element.android.features.call.api.CurrentCall
import io.element.android.features.call.impl.utils.DefaultCurrentCallService
import io.element.android.features.enterprise.impl.DefaultSessionEnterpriseService
import io.element.android.features.roomcall.api.RoomCallState
import io.element.android.libraries.matrix.impl.StandInAccounts
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoomCallStatePresenterTest {
    @Test
    fun `a joined room can start a call, tells a call elsewhere, and shows its own audio call as ongoing`() = runBlocking<Unit> {
        val context: Context = ApplicationProvider.getApplicationContext()
        val alice = StandInAccounts(context).signUp("alice")
        val room = alice.getJoinedRoom(alice.createRoom("Team", null, false, emptyList()).getOrThrow())!!
        val calls = DefaultCurrentCallService()
        val presenter = RoomCallStatePresenter.MetroFactory(
            InstanceFactory(room), InstanceFactory(calls), DefaultSessionEnterpriseService.MetroFactory.INSTANCE,
        ).invoke()
        // moleculeFlow is cold, so each awaitState collects it anew. Each collection composes the
        // presenter against the call service's current value and waits up to 5 seconds for an
        // equal state.
        val states = moleculeFlow(RecompositionMode.Immediate) { presenter.present() }
        suspend fun awaitState(expected: RoomCallState) = withTimeout(5_000) { states.first { it == expected } }

        awaitState(RoomCallState.StandBy(canStartCall = true, isInOtherRoomCall = false))
        // A call in another room's id keeps the room on standby but sets isInOtherRoomCall.
        calls.onCallStarted(CurrentCall.RoomCall("!other:server"))
        awaitState(RoomCallState.StandBy(canStartCall = true, isInOtherRoomCall = true))
        // An audio call in this room's own id turns the state to ongoing, with isAudioCall kept.
        calls.onCallStarted(CurrentCall.RoomCall(room.roomId.value, isAudioCall = true))
        awaitState(RoomCallState.OnGoing(isAudioCall = true))
    }
}
