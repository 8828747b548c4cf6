package io.element.android.features.preferences.impl.teamchat.myphones

/** A wrong PIN entered on this phone's lock screen, at [atMs]. */
class TeamChatWrongPinAttempt(val atMs: Long = System.currentTimeMillis())

/**
 * Lets this phone report a wrong PIN to the account's other phones at most once a minute per
 * session, the time of the last report being kept by [lastAlertMs] and [saveLastAlertMs].
 */
class TeamChatWrongPinLimiter(
    private val lastAlertMs: (String) -> Long?,
    private val saveLastAlertMs: (String, Long) -> Unit,
) {
    /** True, and the time kept, when a report may go now; false while the last one is too recent. */
    @Synchronized
    fun tryAcquire(sessionId: String, nowMs: Long): Boolean {
        val last = lastAlertMs(sessionId)
        // A last time in the future (the clock moved back) does not block reports.
        if (last != null && nowMs - last in 0 until MIN_INTERVAL_MILLIS) return false
        saveLastAlertMs(sessionId, nowMs)
        return true
    }

    private companion object {
        const val MIN_INTERVAL_MILLIS = 60_000L
    }
}
