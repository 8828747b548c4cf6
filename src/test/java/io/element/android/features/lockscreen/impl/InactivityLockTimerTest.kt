/*
 * Checks InactivityLockTimer on virtual time. The timer reads the clock from the test scheduler
 * and calls its lock action once the timeout has passed since lastInteractionMillis, so moving
 * that value delays the lock.
 */
package io.element.android.features.lockscreen.impl

import io.element.android.features.lockscreen.impl.inactivity.InactivityLockOption
import io.element.android.features.lockscreen.impl.inactivity.InactivityLockTimer
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.runCurrent
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class InactivityLockTimerTest {
    @Test
    fun `the app locks once the chosen time has passed since the last touch`() {
        val scope = TestScope()
        var locked = false
        val timer = InactivityLockTimer(scope, { scope.testScheduler.currentTime }, { locked = true })
        // fromMinutes(5) gives the five-minute option, and its minutes value becomes a Duration of
        // five minutes.
        timer.timeout = InactivityLockOption.fromMinutes(5).minutes.minutes
        timer.isShown = true
        timer.restart()

        scope.advanceTimeBy(4.minutes)
        // A touch after four minutes moves the deadline to nine minutes.
        timer.lastInteractionMillis = scope.testScheduler.currentTime
        // At eight minutes the moved deadline is still one minute away.
        scope.advanceTimeBy(4.minutes)
        scope.runCurrent()
        assertFalse(locked)

        // Eight minutes plus 61 s reaches 9:01, just past the nine-minute deadline.
        scope.advanceTimeBy(61_000)
        scope.runCurrent()
        assertTrue(locked)
    }
}
