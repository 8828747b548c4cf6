package io.element.android.features.preferences.impl.teamchat.backuphealth

import androidx.work.WorkInfo
import androidx.work.WorkManager
import io.element.android.x.TeamChatHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TeamChatBackupHealthWorkerTest {
    // Its own sandbox, as a new process: the app's start sets process-wide state (WorkManager's instance among it).
    // WorkManager instrumented, so that its clock is the host's, which the looper moves on.
    @Config(instrumentedPackages = ["io.element.android.x", "androidx.work"])
    @Test
    fun `the daily backup check the app schedules at its start is made by the app and runs to its result`() {
        val app = TeamChatHost.start().get().application
        val workManager = WorkManager.getInstance(app)
        fun check() = workManager.getWorkInfosForUniqueWork("teamchat_backup_health_check").get().singleOrNull()
        // The initializer registers the check on the main thread once the app has started; it is due 20 s later.
        val scheduled = waitFor { ShadowLooper.idleMainLooper(); check() }!!
        ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS)

        // Every account settled (this phone has none), so the run succeeds: the work waits for the next day's run.
        val ran = waitFor { ShadowLooper.idleMainLooper(); check()?.takeIf { it.state != WorkInfo.State.RUNNING && it.nextScheduleTimeMillis > scheduled.nextScheduleTimeMillis } }
        assertEquals(WorkInfo.State.ENQUEUED, ran?.state)
        assertEquals(0, ran!!.runAttemptCount)
        assertTrue(ran.nextScheduleTimeMillis - scheduled.nextScheduleTimeMillis >= TimeUnit.HOURS.toMillis(23))
    }

    private fun <T : Any> waitFor(read: () -> T?): T? = (1..250).firstNotNullOfOrNull { read() ?: null.also { Thread.sleep(20) } }
}
