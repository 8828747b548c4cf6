package io.element.android.features.messages.impl.roomcall

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.call.api.CurrentCall
import io.element.android.features.call.impl.utils.DefaultCurrentCallService
import io.element.android.features.enterprise.impl.DefaultSessionEnterpriseService
import io.element.android.features.roomcall.api.RoomCallState
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.room.BaseRoom
import io.element.android.libraries.matrix.api.room.CurrentUserMembership

/**
 * The call state of the messages screen's [room]: the user's current call when it runs in this room, else whether a
 * call can be started here (the user has joined it) and whether the user is in another room's call.
 */
class RoomCallStatePresenter(
    private val room: BaseRoom,
    private val currentCallService: DefaultCurrentCallService,
    @Suppress("unused") private val enterpriseService: DefaultSessionEnterpriseService,
) : Presenter<RoomCallState> {
    @Composable
    override fun present(): RoomCallState {
        val currentCall by currentCallService.currentCall.collectAsState()
        val roomInfo by room.roomInfoFlow.collectAsState()
        val call = currentCall
        return if (call is CurrentCall.RoomCall && call.roomId == room.roomId.value) {
            RoomCallState.OnGoing(call.isAudioCall)
        } else {
            RoomCallState.StandBy(
                canStartCall = roomInfo.currentUserMembership == CurrentUserMembership.JOINED,
                isInOtherRoomCall = call is CurrentCall.RoomCall,
            )
        }
    }

    /** Metro's factory over the room graph's joined room, the app's current call service and the enterprise service. */
    class MetroFactory(
        private val room: Provider<*>,
        private val currentCallService: Provider<*>,
        private val enterpriseService: Provider<*>,
    ) : Factory<RoomCallStatePresenter> {
        override fun invoke(): RoomCallStatePresenter = newInstance(
            room.invoke() as BaseRoom,
            currentCallService.invoke() as DefaultCurrentCallService,
            enterpriseService.invoke() as DefaultSessionEnterpriseService,
        )

        companion object {
            fun create(room: Provider<*>, currentCallService: Provider<*>, enterpriseService: Provider<*>) =
                MetroFactory(room, currentCallService, enterpriseService)

            fun newInstance(room: BaseRoom, currentCallService: DefaultCurrentCallService, enterpriseService: DefaultSessionEnterpriseService) =
                RoomCallStatePresenter(room, currentCallService, enterpriseService)
        }
    }
}
