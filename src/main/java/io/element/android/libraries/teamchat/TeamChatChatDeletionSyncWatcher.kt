package io.element.android.libraries.teamchat

import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.TeamChatChatDeletionPolicy
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.room.CurrentUserMembership
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.push.impl.notifications.DefaultTeamChatDeletedChatCleaner
import java.util.concurrent.ConcurrentHashMap
import timber.log.Timber

/**
 * Removes a chat deleted for everyone, as seen by sync: when the deletion is allowed, the chat is deleted
 * for this account, left when still joined, forgotten and cleaned up.
 */
internal class TeamChatChatDeletionSyncWatcher(
    private val client: RustMatrixClient,
    private val deletedChats: DefaultTeamChatDeletedChats,
    private val cleaner: DefaultTeamChatDeletedChatCleaner,
) {
    companion object {
        private val running = ConcurrentHashMap<String, Boolean>()
    }

    /** Deletions refused by the policy, kept as `roomId|timestamp`. */
    private val refused = ConcurrentHashMap.newKeySet<String>()

    /**
     * Applies a chat [candidate] deleted for everyone. The claim on the chat is released when the chat
     * is gone, when removing it failed, or when leaving it failed.
     */
    suspend fun apply(candidate: Candidate) {
        val session = client.sessionId
        val room = candidate.roomId

        try {
            val baseRoom = client.getRoom(room)
            // Unknown room: nothing to remove, so the claim is released and the chat is left
            // alone.
            if (baseRoom == null) {
                TeamChatChatDeletionClaims.release(session.value, room.value)
                return
            }
            // The first room instance is closed before the forget below.
            val leaveFailed = baseRoom.use {
                val info = it.roomInfoFlow.value
                // For a DM, the policy also gets the other member of the chat.
                val dmPeer = if (info.isDm) it.getDirectRoomMember()?.userId else null
                // A refusal skips forget and clean, and the claim is not released.
                if (!TeamChatChatDeletionPolicy.isAllowed(info, candidate.senderId, session, dmPeer)) {
                    Timber.w("TeamChat: chat deletion by ${candidate.senderId} in $room (seen by sync) refused")
                    // The timestamp keeps each refused deletion event of the same chat a separate
                    // entry.
                    refused.add("${candidate.roomId}|${candidate.timestamp}")
                    // `use` is inline, so this returns from apply; the room is still closed.
                    return
                }
                Timber.i("TeamChat: chat $room deleted for everyone by ${candidate.senderId}: removed (seen by sync)")
                // Marked deleted before leaving, so this holds even when leaving fails.
                deletedChats.deleteForMe(session.value, room)
                // Not joined means there is nothing to leave, which counts as success.
                if (info.currentUserMembership == CurrentUserMembership.JOINED) {
                    val result = it.leave()
                    result.onFailure { error -> Timber.w(error, "TeamChat: could not leave the deleted chat") }
                    result.isFailure
                } else {
                    false
                }
            }
            // Forget separately from leaving, with a fresh room instance.
            client.getRoom(room)?.use { it.forget() }?.onFailure { e -> Timber.w(e, "TeamChat: could not forget the deleted chat") }
            // Runs even when leaving or forgetting failed; a failed forget is only logged.
            cleaner.clean(session, room)
            // After a successful removal the claim stays held.
            if (leaveFailed) {
                TeamChatChatDeletionClaims.release(session.value, room.value)
            }
        } catch (e: Exception) {
            // Any exception, including one from getRoom, deleteForMe or clean, releases the claim.
            Timber.w(e, "TeamChat: could not remove the chat $room deleted for everyone")
            TeamChatChatDeletionClaims.release(session.value, room.value)
        }
    }

    data class Candidate(val roomId: RoomId, val senderId: UserId, val timestamp: Long)
}
