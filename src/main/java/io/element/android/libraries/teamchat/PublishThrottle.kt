package io.element.android.libraries.teamchat

/**
 * Paces the presence publishes of each session: only the newest request is sent, a body equal to
 * the one last sent is not sent again, sends are at least [MIN_INTERVAL_MS] apart, and none goes
 * out while a rate limit blocks it. Callers hold the lock on this object around [values].
 */
class PublishThrottle {
    /**
     * Keeps track of the latest request and its ticket, of what was last sent and when, and of the
     * window during which sending is blocked.
     */
    class State {
        /** Zero means no request has been made yet. */
        @JvmField var latestTicket: Long = 0L
        @JvmField var latestBody: String? = null
        @JvmField var sentBody: String? = null
        @JvmField var sentAt: Long = -4611686018427387904L

        /** Sending is blocked only while the current time is before this value. */
        @JvmField var blockedUntil: Long = -4611686018427387904L
    }

    val values = HashMap<String, State>()

    /**
     * How long the request with [ticket] must wait before it is sent: null when a newer request
     * superseded it or its body was already sent, 0 to send now (recorded as sent at [now]).
     */
    @Synchronized
    fun waitBeforeSending(key: String, ticket: Long, now: Long): Long? {
        val state = values[key] ?: return null
        if (ticket != state.latestTicket || state.latestBody == state.sentBody) return null
        val wait = maxOf(state.blockedUntil - now, state.sentAt + MIN_INTERVAL_MS - now, 0L)
        if (wait == 0L) {
            state.sentBody = state.latestBody
            state.sentAt = now
        }
        return wait
    }

    companion object {
        const val MIN_INTERVAL_MS = 2_000L
    }
}
