/*
 * Tests how the auto-wipe countdown resists clock tampering, and how its status is worded.
 * TeamChatServerClock keeps an offset learned from server time. TeamChatAutoWipePolicy.status
 * compares an unlock record with the current wall time, time since boot and boot count. Time since
 * boot is trusted only while the boot count matches the one recorded at unlock.
 */
package io.element.android.libraries.teamchat

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatAutoWipeClockTest {
    private val day = 24 * 3600_000L

    /** The server clock is process-wide: the time this test gave it must not reach other tests. */
    @After
    fun forgetServerTime() {
        TeamChatServerClock.estimator.offset = null
    }

    @Test
    fun `a wall clock set back behind the server's time is caught`() {
        // The server is three days ahead of the device, as if the device clock had been set back.
        val serverTime = System.currentTimeMillis() + 3 * day
        TeamChatServerClock.onServerTime(serverTime)
        // now() must not report a time earlier than the server time it was given.
        assertTrue(TeamChatServerClock.now() >= serverTime)
    }

    @Test
    fun `a clock set back is caught by the time since boot, unless the phone restarted`() {
        // The record holds the wall time at unlock (10 days), the time since boot at unlock
        // (1_000) and boot count 4, matching the status arguments wall, elapsed and boot.
        val unlock = TeamChatUnlockRecord(10 * day, 1_000L, 4)
        // The wall clock went back a day, yet eight days passed since boot.
        assertEquals(`TeamChatAutoWipeStatus$Expired`.INSTANCE, status(TeamChatAutoWipeOption.SEVEN_DAYS, unlock, 9 * day, 1_000L + 8 * day, 4))
        // After a restart only the wall clock counts.
        assertEquals("Waiting(timeLeft=7d)", status(TeamChatAutoWipeOption.SEVEN_DAYS, unlock, 9 * day, 500L, 5).toString())
    }

    @Test
    fun `the status warns in the last day and is off at zero days`() {
        val unlock = TeamChatUnlockRecord(0L, 0L, null)
        // Unlocked at 0 with a 7-day option, the check is made at 7 days minus 12 hours. That
        // leaves 12 hours, which is inside the last day, so the status is EndingSoon.
        assertEquals("EndingSoon(timeLeft=12h)", status(TeamChatAutoWipeOption.SEVEN_DAYS, unlock, 7 * day - 12 * 3600_000L, 0L, null).toString())
        assertEquals(`TeamChatAutoWipeStatus$Off`.INSTANCE, status(TeamChatAutoWipeOption.OFF, unlock, 99 * day, 0L, null))
        // fromDays maps a stored day count to an option. 14 gives FOURTEEN_DAYS and 3 gives
        // DEFAULT.
        assertEquals(TeamChatAutoWipeOption.FOURTEEN_DAYS, TeamChatServerClock.fromDays(14))
        assertEquals(TeamChatAutoWipeOption.DEFAULT, TeamChatServerClock.fromDays(3))
    }

    private fun status(option: TeamChatAutoWipeOption, record: TeamChatUnlockRecord, wall: Long, elapsed: Long, boot: Int?) =
        TeamChatAutoWipePolicy.status(option, record, wall, elapsed, boot)
}
