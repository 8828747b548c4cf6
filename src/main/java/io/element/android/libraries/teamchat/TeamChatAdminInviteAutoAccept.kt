/*
 * Automatically joins direct chat invites whose inviter passes TeamChatConfig.isAdminAccount.
 * start collects room list summaries, keeps invited direct rooms from admin inviters, publishes
 * them as candidates and launches accept for each room id new to attempted. accept keeps calling
 * joinRoom until it succeeds or the room leaves candidates. A failed or cancelled accept removes
 * its id from attempted, so a later emission can try again. A companion map keyed by session id
 * blocks a second collection for the same session across instances.
 */
package io.element.android.libraries.teamchat

import io.element.android.appconfig.TeamChatConfig
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.room.CurrentUserMembership
import io.element.android.libraries.matrix.api.room.RoomInfo
import io.element.android.libraries.matrix.impl.RustMatrixClient

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

import timber.log.Timber

class TeamChatAdminInviteAutoAccept(
    private val client: RustMatrixClient,
) {
    /**
     * Marked volatile so the retrying accept coroutines read the map most recently written by the
     * collector.
     */
    @Volatile
    private var candidates: Map<RoomId, Any> = emptyMap()
    /**
     * Its add returns false for ids already being joined or already joined, which prevents
     * duplicate accept coroutines.
     */
    private val attempted = ConcurrentHashMap.newKeySet<RoomId>()

    /**
     * Accepts, on [scope], each direct chat invite from an admin account that the session's room list shows, once per
     * invite; one watch per session.
     */
    fun start(scope: CoroutineScope) {
        // putIfAbsent returns the previous value, so a non-null result means a watch for this
        // session is already running.
        if (running.putIfAbsent(client.sessionId, true) != null) return
        // The completion handler clears the session flag when the collection ends or is cancelled,
        // so start can run again later.
        scope.launch {
            client.roomListService.allRooms.summaries.collect { summaries ->
                val invites = summaries.map { it.info }.filter {
                    it.currentUserMembership == CurrentUserMembership.INVITED && it.isDirect && it.inviter?.userId?.let(TeamChatConfig::isAdminAccount) == true
                }
                candidates = invites.associateBy { it.id }
                invites.filter { attempted.add(it.id) }.forEach { launch { accept(it) } }
            }
        }.invokeOnCompletion { running.remove(client.sessionId) }
    }

    // Retries with a doubling delay until joined or the invite is no longer among the candidates.
     suspend fun accept(summary: RoomInfo) {
        val roomId = summary.id
        Timber.i("TeamChat: accepting the direct chat invite $roomId from ${summary.inviter?.userId ?: "null"} automatically (admin account)")
        var delay = FIRST_RETRY
        var completed = false
        try {
            while (true) {
                val result = client.joinRoom(roomId)
                if (result.isSuccess) {
                    Timber.i("TeamChat: joined the admin's direct chat $roomId")
                    completed = true
                    break
                }
                Timber.w(result.exceptionOrNull(), "TeamChat: could not accept the admin's direct chat invite $roomId: tried again in $delay")
                delay(delay)
                // Starting at 10 seconds, the waits go 10, 20, 40, 80 and 160 seconds, then stay
                // at the 5 minute cap.
                delay = (delay * 2).coerceAtMost(MAX_RETRY)
                // The check comes after the wait, so a withdrawn invite still costs one delay
                // before the loop stops.
                if (!candidates.containsKey(RoomId(roomId.value))) {
                    Timber.i("TeamChat: the admin's direct chat invite $roomId is no longer open: not tried again")
                    break
                }
            }
        } finally {
            // Only a successful join keeps the id in attempted; any other exit frees it for a
            // later attempt.
            if (!completed) {
                attempted.remove(RoomId(roomId.value))
            }
        }
    }

    companion object {
        private val FIRST_RETRY = 10.seconds

        private val MAX_RETRY = 5.minutes

        private val running = ConcurrentHashMap<Any?, Any?>()
    }
}
