/*
 * Checks DefaultTeamChatScheduledMessageScheduler through WorkManager. The first test stores one
 * message due in an hour and reads the account's unique work, named teamchat_scheduled_ plus the
 * account key, expecting it enqueued for that time and cancelled once the account leaves the
 * store. The second starts the whole application with its own WorkManager configuration, stores a
 * message due now and turns the main looper until the store is empty and the work finished, then
 * counts the message on the server as Bob sees it.
 */
package io.element.android.features.teamchatoutbox.impl

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import io.element.android.features.teamchatoutbox.api.TeamChatScheduledMessage
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.features.messages.impl.teamRoom
import io.element.android.libraries.push.impl.push.dropWorkManager
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import io.element.android.x.ElementXApplication
import kotlinx.coroutines.runBlocking
import org.gallarel.rustcomponents.sdk.Homeserver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class DefaultTeamChatScheduledMessageSchedulerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `the earliest scheduled message sets the account's wake-up, and removing the account cancels it`() {
        StandInAndroidKeyStore.install()
        // Another test of this run may have started WorkManager already (it stays for the process).
        runCatching { WorkManager.initialize(context, Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build()) }
        val alice = UserId("@alice:chat.example")
        val store = DefaultTeamChatScheduledMessages(context, DefaultTeamChatScheduledMessageScheduler(context))
        // 3 600 000 ms is one hour.
        val inAnHour = System.currentTimeMillis() + 3_600_000
        store.update(alice) { listOf(TeamChatScheduledMessage("m", "!room:chat.example", "Hi", null, emptyList(), null, inAnHour, 1L, false)) }

        val name = "teamchat_scheduled_" + alice.teamChatOutboxAccountKey()
        val work = WorkManager.getInstance(context).getWorkInfosForUniqueWork(name).get().single()
        assertEquals(WorkInfo.State.ENQUEUED, work.state)
        // The 5 000 ms tolerance allows for the time between computing inAnHour and the work being
        // enqueued.
        assertEquals(inAnHour.toDouble(), work.nextScheduleTimeMillis.toDouble(), 5_000.0)

        // An empty keep-set drops every account, Alice's included, which is expected to cancel her
        // work.
        store.removeAllExcept(emptySet())
        assertEquals(WorkInfo.State.CANCELLED, WorkManager.getInstance(context).getWorkInfosForUniqueWork(name).get().single().state)
    }

    @Test
    @Config(application = ElementXApplication::class)
    fun `a message scheduled for now is sent once by the app's wake-up, and the other member sees it`() {
        StandInAndroidKeyStore.install()
        val app = context as ElementXApplication
        val team = runBlocking { teamRoom(app) }
        // The app opens the account again from the chat server it signed in at.
        Homeserver.serve("https://chat.test") { team.accounts.server }
        try {
            // WorkManager as the app starts it, with its configuration (the graph's workers).
            dropWorkManager()
            WorkManager.initialize(app, app.workManagerConfiguration)
            val store = app.graph.defaultTeamChatScheduledMessagesProvider()
            store.update(team.alice.sessionId) { listOf(TeamChatScheduledMessage("m", team.roomId.value, "Lunch at noon", null, emptyList(), null, System.currentTimeMillis(), 1L, false)) }

            val name = "teamchat_scheduled_" + team.alice.sessionId.teamChatOutboxAccountKey()
            val deadline = System.currentTimeMillis() + 20_000
            // Loops while the message is still stored or any of the account's unique work is
            // unfinished, for at most 20 s; idling the main looper lets posted main-thread work
            // run between checks.
            while ((store.load(team.alice.sessionId).isNotEmpty() || WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get().any { !it.state.isFinished }) && System.currentTimeMillis() < deadline) {
                ShadowLooper.idleMainLooper()
                Thread.sleep(50)
            }
            val bobSees = team.accounts.server.room(team.roomId.value, team.bob.sessionId.value)!!.events.filter { it.type == "m.room.message" && "Lunch at noon" in it.content }
            // Exactly one matching message shows the wake-up sent it once.
            assertEquals(1, bobSees.size)
            assertEquals(emptyList<TeamChatScheduledMessage>(), store.load(team.alice.sessionId))
        } finally {
            Homeserver.serve("https://chat.test", null)
        }
    }
}
