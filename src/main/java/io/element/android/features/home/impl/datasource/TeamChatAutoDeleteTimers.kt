package io.element.android.features.home.impl.datasource

import io.element.android.features.networkmonitor.api.NetworkMonitor
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.roomlist.RoomListService
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.roomlist.RustRoomListService
import io.element.android.libraries.teamchat.DefaultTeamChatDeletedChats
import io.element.android.libraries.teamchat.TeamChatDisappearingMessages
import io.element.android.services.appnavstate.impl.DefaultAppForegroundStateService
import io.element.android.services.toolbox.api.systemclock.SystemClock
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlin.io.use
import timber.log.Timber

/**
 * Cleanup applied on the phone for the chats of one session, e.g. removing chats our own
 * account is no longer a member of.
 */
internal class TeamChatAutoDeleteTimers(
    private val roomListService: RustRoomListService,
    private val disappearingMessages: TeamChatDisappearingMessages,
    private val matrixClient: RustMatrixClient,
    private val deletedChats: DefaultTeamChatDeletedChats,
    private val networkMonitor: NetworkMonitor,
    private val appForegroundStateService: DefaultAppForegroundStateService,
    clock: SystemClock,
    private val sessionId: String,
    private val sessionCoroutineScope: CoroutineScope,
) {
    /**
     * Deletes a chat our own account is no longer in from this device: it is marked as
     * deleted for us, then left and forgotten. Failures to leave or forget are only logged.
     */
    private suspend fun removeChatNotJoined(roomId: RoomId) {
        Timber.w("TeamChat: not in $roomId anymore on the server, removing it from this phone")
        // Marked as deleted for us before leaving, so the mark is written even when leaving or
        // forgetting fails.
        deletedChats.deleteForMe(sessionId, roomId)
        // The room handle is closed by use after each step, even when leave returns a failure.
        matrixClient.getRoom(roomId)?.use { room ->
            room.leave().exceptionOrNull()?.let { Timber.w(it, "TeamChat: could not leave the chat we are not in anymore") }
        }
        // The room is looked up again after leaving; if it is no longer returned, forgetting is
        // skipped without a log.
        matrixClient.getRoom(roomId)?.use { room -> room.forget().exceptionOrNull()?.let { Timber.w(it, "TeamChat: could not forget the chat we are not in anymore") } }
    }

    /** Suspends until the room list has reached [RoomListService.State.Running]. */
    private suspend fun awaitRoomListState() = roomListService.state.first { it == RoomListService.State.Running }

    /** One pass for this session; the session is released from [runningSessions] when it ends. */
    private suspend fun runSession() {
        try {
            // Scopes the wait so that cancelling the pass also cancels the suspended wait on the
            // room list state.
            coroutineScope {
                awaitRoomListState()
            }
        } finally {
            // Runs even when the pass fails or is cancelled, so the session id is always released
            // and a later pass for the same session can start.
            runningSessions.remove(sessionId)
        }
    }

    /**
     * Shared by every instance in the process, so two instances for the same session id see the
     * same entry.
     */
    private companion object {

        /** Sessions with a pass currently running. */
        val runningSessions: java.util.concurrent.ConcurrentHashMap.KeySetView<String, Boolean> = java.util.concurrent.ConcurrentHashMap.newKeySet()
    }

}
