package io.element.android.services.toolbox.api.systemclock

/** The wall clock, handed in so tests can set the time. */
interface SystemClock {
    /** Milliseconds since the epoch. */
    fun epochMillis(): Long
}
