package io.element.android.features.invite.impl.declineandblock

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import io.element.android.features.invite.api.InviteData
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.architecture.runCatchingUpdatingState
import io.element.android.libraries.matrix.impl.RustMatrixClient
import kotlinx.coroutines.launch

/**
 * Declines the invite of [inviteData]: the room is reported first when asked (with its reason), the
 * invite left, then its sender blocked when asked (added to the account's ignored users).
 */
class DeclineAndBlockPresenter(
    private val client: RustMatrixClient,
    private val inviteData: InviteData,
) : Presenter<DeclineAndBlockState> {
    fun interface Factory {
        fun create(inviteData: InviteData): DeclineAndBlockPresenter
    }

    @Composable
    override fun present(): DeclineAndBlockState {
        val scope = rememberCoroutineScope()
        val blockUser = remember { mutableStateOf(true) }
        val reportRoom = remember { mutableStateOf(false) }
        val reportReason = remember { mutableStateOf("") }
        val declineAction = remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }

        fun handleEvent(event: DeclineAndBlockEvent) {
            when (event) {
                DeclineAndBlockEvent.ToggleBlockUser -> blockUser.value = !blockUser.value
                DeclineAndBlockEvent.ToggleReportRoom -> reportRoom.value = !reportRoom.value
                is DeclineAndBlockEvent.UpdateReportReason -> reportReason.value = event.reason
                DeclineAndBlockEvent.ClearDeclineAction -> declineAction.value = AsyncAction.Uninitialized
                DeclineAndBlockEvent.Decline -> {
                    // Read before launching, so a toggle while it runs doesn't change what was asked.
                    val block = blockUser.value
                    val report = reportRoom.value
                    val reason = reportReason.value
                    scope.launch { decline(declineAction, block, report, reason) }
                }
            }
        }

        return DeclineAndBlockState(
            blockUser = blockUser.value,
            reportRoom = reportRoom.value,
            reportReason = reportReason.value,
            declineAction = declineAction.value,
            eventSink = ::handleEvent,
        )
    }

    private suspend fun decline(state: MutableState<AsyncAction<Unit>>, blockUser: Boolean, reportRoom: Boolean, reason: String) {
        suspend {
            val room = client.getRoom(inviteData.roomId) ?: error("The invite is gone")
            room.use {
                val inviter = it.roomInfoFlow.value.inviter?.userId
                if (reportRoom) it.reportRoom(reason).getOrThrow()
                it.leave().getOrThrow()
                if (blockUser && inviter != null) client.ignoreUser(inviter).getOrThrow()
            }
        }.runCatchingUpdatingState(state)
    }
}
