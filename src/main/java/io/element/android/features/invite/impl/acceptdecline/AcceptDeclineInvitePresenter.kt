package io.element.android.features.invite.impl.acceptdecline

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.invite.api.InviteData
import io.element.android.features.invite.api.acceptdecline.AcceptDeclineInviteEvent
import io.element.android.features.invite.api.acceptdecline.AcceptDeclineInviteState
import io.element.android.features.invite.impl.DefaultAcceptInvite
import io.element.android.features.invite.impl.DefaultDeclineInvite
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.architecture.runCatchingUpdatingState
import io.element.android.libraries.matrix.api.core.RoomId
import kotlinx.coroutines.launch

/** Accepts and declines invites for the screens that list them (home, a space, a room preview). */
class AcceptDeclineInvitePresenter(
    private val acceptInvite: DefaultAcceptInvite,
    private val declineInvite: DefaultDeclineInvite,
) : Presenter<AcceptDeclineInviteState> {
    @Composable
    override fun present(): AcceptDeclineInviteState {
        val scope = rememberCoroutineScope()
        val acceptAction = remember { mutableStateOf<AsyncAction<RoomId>>(AsyncAction.Uninitialized) }
        val declineAction = remember { mutableStateOf<AsyncAction<RoomId>>(AsyncAction.Uninitialized) }
        val inviteToConfirmDecline = remember { mutableStateOf<InviteData?>(null) }
        val blockUserOnConfirm = remember { mutableStateOf(false) }

        fun decline(invite: InviteData, blockUser: Boolean) = scope.launch {
            suspend { declineInvite(invite.roomId, blockUser = blockUser, reportRoom = false, reportReason = null).getOrThrow() }
                .runCatchingUpdatingState(declineAction)
        }

        fun handleEvent(event: AcceptDeclineInviteEvent) {
            when (event) {
                is AcceptDeclineInviteEvent.AcceptInvite -> scope.launch {
                    suspend { acceptInvite(event.invite.roomId).getOrThrow() }.runCatchingUpdatingState(acceptAction)
                }
                is AcceptDeclineInviteEvent.DeclineInvite ->
                    if (event.displayConfirmation) {
                        inviteToConfirmDecline.value = event.inviteData
                        blockUserOnConfirm.value = event.blockUser
                        declineAction.value = AsyncAction.ConfirmingNoParams
                    } else {
                        decline(event.inviteData, event.blockUser)
                    }
                AcceptDeclineInviteEvent.ConfirmDeclineInvite -> inviteToConfirmDecline.value?.let { invite ->
                    inviteToConfirmDecline.value = null
                    decline(invite, blockUserOnConfirm.value)
                }
                AcceptDeclineInviteEvent.CancelDeclineInvite -> {
                    inviteToConfirmDecline.value = null
                    declineAction.value = AsyncAction.Uninitialized
                }
                AcceptDeclineInviteEvent.ClearAcceptActionState -> acceptAction.value = AsyncAction.Uninitialized
                AcceptDeclineInviteEvent.ClearDeclineActionState -> declineAction.value = AsyncAction.Uninitialized
            }
        }

        return AcceptDeclineInviteState(
            acceptAction = acceptAction.value,
            declineAction = declineAction.value,
            inviteToConfirmDecline = inviteToConfirmDecline.value,
            eventSink = ::handleEvent,
        )
    }

    class MetroFactory(
        private val acceptInvite: Provider<*>,
        private val declineInvite: Provider<*>,
    ) : Factory<AcceptDeclineInvitePresenter> {
        override fun invoke(): AcceptDeclineInvitePresenter =
            newInstance(acceptInvite.invoke() as DefaultAcceptInvite, declineInvite.invoke() as DefaultDeclineInvite)

        companion object {
            fun create(acceptInvite: Provider<*>, declineInvite: Provider<*>) = MetroFactory(acceptInvite, declineInvite)

            fun newInstance(acceptInvite: DefaultAcceptInvite, declineInvite: DefaultDeclineInvite) =
                AcceptDeclineInvitePresenter(acceptInvite, declineInvite)
        }
    }
}
