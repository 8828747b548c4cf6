/*
 * Holds each room's disappearing-message duration in memory, loaded once from private shared
 * preferences, and turns it into an expiry time for outgoing messages. Call attach first: it loads
 * stored durations and installs a hook so outgoing sends call expiresAtForMessageSentNow, which
 * combines the room's duration with organization policy and the server clock.
 */
package io.element.android.libraries.teamchat

import android.content.Context
import android.content.SharedPreferences
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.TeamChatMessageExpiry
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The per-room "delete messages after ___" disappearing-message timer.
 */
object TeamChatMessageTimer {
    private const val DURATION_KEY_PREFIX = "duration_"

    @Volatile
    var preferences: SharedPreferences? = null

    /** Selectable timer durations. */
    val OPTIONS: List<Long> = listOf(
        60 * 1000L,
        60 * 60 * 1000L,
        24 * 60 * 60 * 1000L,
        7 * 24 * 60 * 60 * 1000L,
    )

    /** Room-id-keyed timer durations in milliseconds. */
    internal val mutableDurations = MutableStateFlow<Map<String, Long>>(emptyMap())
    val durations: StateFlow<Map<String, Long>> = mutableDurations.asStateFlow()

    /** Loads the stored durations once per process and installs the outgoing expiry hook. */
    fun attach(context: Context) {
        // Double-checked locking: the volatile field lets later calls skip the lock, and the inner
        // recheck stops two threads from loading twice.
        if (preferences == null) {
            synchronized(this) {
                if (preferences == null) {
                    TeamChatServerClock.INSTANCE.attach(context)
                    val sharedPreferences = context.applicationContext
                        .getSharedPreferences("teamchat_message_timer", Context.MODE_PRIVATE)
                    // Only "duration_" keys whose value is a Long in OPTIONS survive; e.g.
                    // "duration_!a:x" = 3600000 becomes "!a:x" to 3600000, while a stored 5000 is
                    // dropped.
                    mutableDurations.value = sharedPreferences.all
                        .filterKeys { it.startsWith(DURATION_KEY_PREFIX) }
                        .mapNotNull { (key, value) ->
                            (value as? Long)
                                ?.takeIf { it in OPTIONS }
                                ?.let { key.removePrefix(DURATION_KEY_PREFIX) to it }
                        }
                        .toMap()
                    // Set only after durations load, so a non-null preferences means the map is
                    // filled.
                    preferences = sharedPreferences
                    TeamChatMessageExpiry.outgoingExpiresAt = { roomId: RoomId -> expiresAtForMessageSentNow(roomId) }
                }
            }
        }
    }

    /** The expiry timestamp for a message sent in [roomId] at [now], or null when no timer applies. */
    fun expiresAtForMessageSentNow(roomId: RoomId, now: Long = TeamChatServerClock.now()): Long? {
        val duration = TeamChatOrgPolicy.mutableSettings.value
            .effectiveMessageTimerMs(mutableDurations.value[roomId.value])
        // E.g. a one-hour duration with now = 1000 gives 3601000; a null effective duration yields
        // null, meaning no expiry.
        return duration?.let { it + now }
    }

    data class PendingRedaction(
        val sessionId: String,
        val roomId: String,
        val eventId: String,
        val expiresAt: Long,
    ) {
        internal fun encode(): String =
            listOf(sessionId, roomId, eventId, expiresAt.toString()).joinToString("|")
    }
}
