package io.element.android.features.invite.impl.declineandblock

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import app.teamchat.android.R
import dev.zacsweers.metro.Provider
import io.element.android.features.invite.api.InviteData
import io.element.android.features.invite.impl.DefaultDeclineInvite
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.architecture.runCatchingUpdatingState
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarMessage
import io.element.android.libraries.roomselect.impl.RoomSelectEventHandler

/**
 * Declines the invite of [inviteData] through [declineInvite], reporting the room and blocking its sender as chosen;
 * once declined, a snackbar tells so.
 */
class DeclineAndBlockPresenter(
    private val inviteData: InviteData,
    private val declineInvite: DefaultDeclineInvite,
    private val snackbarDispatcher: SnackbarDispatcher,
) : Presenter<DeclineAndBlockState> {
    fun interface Factory {
        fun create(inviteData: InviteData): DeclineAndBlockPresenter

        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(inviteData: InviteData): DeclineAndBlockPresenter = delegateFactory.invoke(inviteData)
        }
    }

    class MetroFactory(
        private val declineInvite: Provider<out DefaultDeclineInvite>,
        private val snackbarDispatcher: Provider<out SnackbarDispatcher>,
    ) {
        fun invoke(inviteData: InviteData): DeclineAndBlockPresenter = newInstance(inviteData, declineInvite.invoke(), snackbarDispatcher.invoke())

        companion object {
            fun create(declineInvite: Provider<out DefaultDeclineInvite>, snackbarDispatcher: Provider<out SnackbarDispatcher>) =
                MetroFactory(declineInvite, snackbarDispatcher)

            fun newInstance(inviteData: InviteData, declineInvite: DefaultDeclineInvite, snackbarDispatcher: SnackbarDispatcher) =
                DeclineAndBlockPresenter(inviteData, declineInvite, snackbarDispatcher)
        }
    }

    @Composable
    override fun present(): DeclineAndBlockState {
        val scope = rememberCoroutineScope()
        val blockUser = remember { mutableStateOf(false) }
        val reportRoom = remember { mutableStateOf(false) }
        val reportReason = remember { mutableStateOf("") }
        val declineAction = remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }

        return DeclineAndBlockState(
            blockUser = blockUser.value,
            reportRoom = reportRoom.value,
            reportReason = reportReason.value,
            declineAction = declineAction.value,
            eventSink = remember { RoomSelectEventHandler(declineAction, this, scope, reportReason, blockUser, reportRoom) },
        )
    }

    internal suspend fun decline(state: MutableState<AsyncAction<Unit>>, blockUser: Boolean, reportRoom: Boolean, reason: String) {
        suspend {
            declineInvite(inviteData.roomId, blockUser = blockUser, reportRoom = reportRoom, reportReason = reason).getOrThrow()
            snackbarDispatcher.post(SnackbarMessage(R.string.teamchat_decline_and_block_declined))
            Unit
        }.runCatchingUpdatingState(state)
    }
}
