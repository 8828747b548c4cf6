/*
 * Tests the broadcast runner end to end with accounts signed up through the test account helper. A
 * job is started for one admin session. The runner's progress map is keyed by session, and each
 * test waits on it until that admin's entry stops running. The first test checks sent counts, the
 * stored job, the foreground service start and stop, and the encrypted direct room the recipient
 * reads. The second test checks that stopping a different session leaves the running job alone.
 */
package io.element.android.features.preferences.impl.teamchat.admin.broadcast

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.features.preferences.impl.teamchat.admin.messaging.DefaultTeamChatDirectMessenger
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.item.event.MessageContent
import io.element.android.libraries.matrix.impl.StandInAccounts
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TeamChatBroadcastRunnerTest {
    @Test
    fun `a broadcast reaches each employee in an encrypted direct chat and its job is kept finished`() = runBlocking<Unit> {
        val context: Context = ApplicationProvider.getApplicationContext()
        val accounts = StandInAccounts(context)
        val admin = accounts.signUp("admin")
        val alice = accounts.signUp("alice")
        val bob = accounts.signUp("bob")
        val store = FileTeamChatBroadcastStore(context)
        // The runner receives the runBlocking scope as its coroutine scope, along with a file
        // store and a direct messenger over the accounts' cache.
        val runner = TeamChatBroadcastRunner(this, store, DefaultTeamChatDirectMessenger(accounts.cache))
        val recipients = listOf(alice.sessionId.value, bob.sessionId.value)
        // Job "b1" of kind Broadcast carries the text and two nulls. Recipients are raw user-id
        // strings, two of them here, which is what sentCount is checked against.
        val job = TeamChatBroadcastJob("b1", TeamChatBroadcastJob.Kind.Broadcast, "Office closed on Friday", null, null, recipients, 1L)

        // start must accept the job and return true.
        assertTrue(runner.start(admin.sessionId, job, null))
        // Waits up to 20 s until this admin's entry reports isRunning false. getValue then reads
        // that same entry, which first has already matched.
        val done = withTimeout(20_000) { runner.progress.first { it[admin.sessionId]?.isRunning == false } }.getValue(admin.sessionId)
        // Both recipients were sent to, so sentCount is 2, and stoppedOffline stayed false.
        assertEquals(2, done.job!!.sentCount)
        assertFalse(done.stoppedOffline)
        // After the run, the stored job for this admin is still there and marked finished.
        assertTrue(store.load(admin.sessionId)!!.isFinished)
        // The run held the app's foreground service and released it at the end.
        val app = shadowOf(context as Application)
        // Robolectric records started and stopped service intents. The first of each must name the
        // broadcast service.
        val started = app.nextStartedService
        assertEquals(TeamChatBroadcastService::class.java.name, started.component!!.className)
        assertEquals(TeamChatBroadcastService::class.java.name, app.nextStoppedService.component!!.className)
        // Builds the service from the recorded start intent and delivers a start command, so the
        // notification it posts in the foreground can be inspected.
        val service = Robolectric.buildService(TeamChatBroadcastService::class.java, started).create().startCommand(0, 1).get()
        assertNotNull(shadowOf(service).lastForegroundNotification)

        // Finds the admin's direct room with bob. Bob joins it before reading, because
        // getJoinedRoom needs a joined room.
        val roomId = admin.findDM(bob.sessionId).getOrThrow()!!
        bob.joinRoom(roomId).getOrThrow()
        // Takes the first timeline snapshot and keeps only message contents. single() requires
        // exactly one message in the room.
        val received = bob.getJoinedRoom(roomId)!!.liveTimeline.timelineItems.first().filterIsInstance<MatrixTimelineItem.Event>()
            .map { it.event.content }.filterIsInstance<MessageContent>().single()
        assertEquals("Office closed on Friday", received.body)
        assertTrue(bob.getJoinedRoom(roomId)!!.info().isEncrypted)
    }

    @Test
    fun `pausing one admin account's broadcast leaves another account's broadcast to finish`() = runBlocking<Unit> {
        val context: Context = ApplicationProvider.getApplicationContext()
        val accounts = StandInAccounts(context)
        val admin = accounts.signUp("admin")
        val otherAdmin = accounts.signUp("other")
        val alice = accounts.signUp("alice")
        val runner = TeamChatBroadcastRunner(this, FileTeamChatBroadcastStore(context), DefaultTeamChatDirectMessenger(accounts.cache))
        val job = TeamChatBroadcastJob("b1", TeamChatBroadcastJob.Kind.Broadcast, "Office closed on Friday", null, null, listOf(alice.sessionId.value), 1L)

        assertTrue(runner.start(admin.sessionId, job, null))
        // otherAdmin has no job, and stopping it must not touch admin's run. admin's sentCount
        // still reaches 1, its single recipient.
        runner.stop(otherAdmin.sessionId)
        val done = withTimeout(20_000) { runner.progress.first { it[admin.sessionId]?.isRunning == false } }.getValue(admin.sessionId)
        assertEquals(1, done.job!!.sentCount)
    }
}
