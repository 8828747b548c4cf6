package io.element.android.libraries.androidutils.throttler

import android.os.SystemClock

/**
 * Lets the first of a burst of calls through and refuses the others until [minimumIntervalMillis]
 * has passed since the last one let through.
 */
class FirstThrottler(
    private val minimumIntervalMillis: Long = 800,
) {
    private var lastHandled: Long? = null

    @Synchronized
    fun canHandle(): Boolean {
        val now = SystemClock.elapsedRealtime()
        val last = lastHandled
        if (last != null && now - last < minimumIntervalMillis) return false
        lastHandled = now
        return true
    }
}
