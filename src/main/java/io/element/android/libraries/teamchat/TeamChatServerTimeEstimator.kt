package io.element.android.libraries.teamchat

/**
 * Estimates a lower bound of the real time from the server times seen, carried forward by the time
 * since boot, so a wall clock set back is caught. It never goes below a stored floor.
 */
class TeamChatServerTimeEstimator(
    @JvmField val wallClock: () -> Long,
    @JvmField val elapsedClock: () -> Long,
) {
    /** The largest server time seen, less the time since boot then; null until one is seen. */
    @JvmField
    var offset: Long? = null

    /** A lower bound kept from an earlier run. */
    @JvmField
    var floor: Long = 0L

    fun lowerBound(): Long = maxOf(floor, offset?.let { elapsedClock() + it } ?: Long.MIN_VALUE)
}
