package io.element.android.features.teamchatoutbox.impl

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import io.element.android.features.teamchatoutbox.api.TeamChatScheduledMessage
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class DefaultTeamChatScheduledMessageSchedulerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `the earliest scheduled message sets the account's wake-up, and removing the account cancels it`() {
        StandInAndroidKeyStore.install()
        // Another test of this run may have started WorkManager already (it stays for the process).
        runCatching { WorkManager.initialize(context, Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build()) }
        val alice = UserId("@alice:org.test")
        val store = DefaultTeamChatScheduledMessages(context, DefaultTeamChatScheduledMessageScheduler(context))
        val inAnHour = System.currentTimeMillis() + 3_600_000
        store.update(alice) { listOf(TeamChatScheduledMessage("m", "!room:org.test", "Hi", null, emptyList(), null, inAnHour, 1L, false)) }

        val name = "teamchat_scheduled_" + alice.teamChatOutboxAccountKey()
        val work = WorkManager.getInstance(context).getWorkInfosForUniqueWork(name).get().single()
        assertEquals(WorkInfo.State.ENQUEUED, work.state)
        assertEquals(inAnHour.toDouble(), work.nextScheduleTimeMillis.toDouble(), 5_000.0)

        store.removeAllExcept(emptySet())
        assertEquals(WorkInfo.State.CANCELLED, WorkManager.getInstance(context).getWorkInfosForUniqueWork(name).get().single().state)
    }
}
