/*
 * Checks end to end that a wrong PIN entered on one phone is sent as a to-device message to the
 * account's other signed-in device, and that a repeat soon after is not sent. Two devices of one
 * account are set up against a local org server, and the tablet recovers the phone's encryption
 * and syncs. A guard started on the phone listens for lock-screen wrong-PIN events. The tablet's
 * to-device flow is collected into a list, which must end up holding exactly one report.
 */
package io.element.android.features.preferences.impl.teamchat.myphones

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.features.lockscreen.api.TeamChatLockScreenEvents
import io.element.android.libraries.matrix.api.teamchat.TeamChatReceivedToDeviceMessage
import io.element.android.libraries.teamchat.devices.TeamChatDeviceRules
import io.element.android.stubs.orgserver.TeamChatOrgServer
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatWrongPinReportTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = TeamChatOrgServer()

    @After
    fun tearDown() = server.close()

    @Test
    fun `a wrong PIN on this phone reaches the account's other phone, and a second one within a minute is held back`() = runBlocking<Unit> {
        // Both phones signed in on the org's chat server, whose device list the org back end answers.
        val (store, cache, phone, tablet) = twoPhones(context, "dave", server.baseUrl)
        // The tablet recovers with the phone's recovery key before syncing, so both devices share
        // the account's encryption; getOrThrow fails the test at once if either step fails.
        tablet.encryptionService.recover(phone.encryptionService.enableRecovery().getOrThrow()).getOrThrow()
        tablet.syncService.startSync()

        // SupervisorJob keeps one failing child, such as the collector, from cancelling the guard
        // started in the same scope.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        deviceGuard(context, store, cache, scope).start()

        // CopyOnWriteArrayList because the collector appends on an IO thread while the test thread
        // polls and reads it.
        val received = CopyOnWriteArrayList<TeamChatReceivedToDeviceMessage>()
        scope.launch { tablet.teamChatToDeviceMessageFlow().collect { received += it } }
        withTimeout(10_000) {
            // Reported again until the guard listens; the limiter lets only the first through.
            while (received.isEmpty()) {
                TeamChatLockScreenEvents.onWrongPin()
                delay(300)
            }
        }
        // A second wrong PIN right after the first report; the one-second wait gives it time to
        // arrive, so single() below fails if it was let through.
        TeamChatLockScreenEvents.onWrongPin()
        delay(1_000)
        val report = received.single()
        assertEquals("app.teamchat.device.wrong_pin", report.eventType)
        assertEquals(phone.deviceId.value, report.senderDeviceId)
        assertEquals("TeamChat Android", TeamChatDeviceRules.parse(report.content)?.let { TeamChatDeviceRules.string("device_name", it) })
        tablet.syncService.stopSync()
    }
}
