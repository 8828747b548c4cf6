/*
 * Exercises the approval flow for a newly signed-in device in four layers. First the pure reducer,
 * which moves an approval state through events. Then the security store, which persists approval
 * states and request queues per user and device. Then the device rules, which pick approvers,
 * detect new sign-ins and build wrong-PIN alerts. Last, an end-to-end run where opening a session
 * resends a pending request to the account's trusted device. Store instances are rebuilt from the
 * context between a write and a read, so each check proves the data outlives one instance.
 */
package io.element.android.libraries.teamchat.devices

import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.teamchat.devices.TeamChatNewPhoneApprovalMachine.Event
import io.element.android.libraries.teamchat.devices.TeamChatNewPhoneApprovalMachine.State
import io.element.android.features.preferences.impl.teamchat.myphones.deviceGuard
import io.element.android.features.preferences.impl.teamchat.myphones.twoPhones
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.stubs.orgserver.TeamChatOrgServer
import io.element.android.x.ElementXApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatNewPhoneApprovalTest {
    @Test
    fun `a new phone waits for its own request to be approved, and the wait survives a restart`() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // Reducing NotRequired with a recovery-key verification that reports approval as needed
        // (true) yields a pending state holding the request id req-1 and the time 1_000.
        val pending = TeamChatNewPhoneApprovalMachine.reduce(State.NotRequired, Event.VerifiedWithRecoveryKey(true, "req-1", 1_000L))
        DefaultTeamChatDeviceSecurityStore(context).saveApprovalState("@alice:example.org", "NEW", pending)

        // A fresh store instance reads back what the first one wrote.
        val stored = DefaultTeamChatDeviceSecurityStore(context).approvalState("@alice:example.org", "NEW")
        assertEquals(State.Pending("req-1", 1_000L), stored)
        // A response for another request id leaves the state unchanged, and so does a refusal for
        // the matching id on the next line. Only a positive answer to req-1 moves the state to
        // Approved.
        assertEquals(stored, TeamChatNewPhoneApprovalMachine.reduce(stored, Event.ResponseReceived(ApprovalResponse("req-0", "OLD", true))))
        assertEquals(stored, TeamChatNewPhoneApprovalMachine.reduce(stored, Event.ResponseReceived(ApprovalResponse("req-1", "OLD", false))))
        assertEquals(State.Approved, TeamChatNewPhoneApprovalMachine.reduce(stored, Event.ResponseReceived(ApprovalResponse("req-1", "OLD", true))))
        // An unknown answer on whether approval is needed never blocks the phone.
        assertEquals(State.NotRequired, TeamChatNewPhoneApprovalMachine.reduce(State.NotRequired, Event.VerifiedWithRecoveryKey(null, "req-2", 1L)))
    }

    @Test
    fun `only verified phones seen in the last 30 days are asked, and new sign-ins are found against the known ones`() {
        // now is day 100 in milliseconds. A device last seen 31 days before it falls outside the
        // 30-day window, while one last seen 1 second before is inside.
        val now = 100L * 24 * 3600_000L
        val devices = listOf(
            TeamChatDevice("NEW", "New", now, false),
            TeamChatDevice("OLD", "Old", now - 1_000L, true),
            TeamChatDevice("STALE", "Stale", now - 31L * 24 * 3600_000L, true),
            TeamChatDevice("UNVERIFIED", null, now, false),
        )
        // Only OLD qualifies: NEW is the asking device, STALE is too old and UNVERIFIED is not
        // verified.
        assertEquals(listOf("OLD"), TeamChatDeviceRules.approvers(devices, "NEW", now).map { it.deviceId })
        // With OLD and STALE already known and NEW as the current device, only UNVERIFIED counts
        // as new. With a null known set, no new devices are reported.
        val diff = TeamChatDeviceRules.diff(setOf("OLD", "STALE"), devices, "NEW")
        assertEquals(listOf("UNVERIFIED"), diff.newDevices.map { (it as TeamChatDevice).deviceId })
        assertEquals(TeamChatDeviceRules.diff(null, devices, "NEW").newDevices, emptyList<TeamChatDevice>())
    }

    @Test
    fun `a trusted phone's queue drops every request of a handled phone, and wrong-PIN alerts carry only a short name and time`() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val store = DefaultTeamChatDeviceSecurityStore(context)
        // OLD's queue holds two requests from NEW and one from OTHER. Removing by the requesting
        // device id NEW drops both of NEW's requests, so only r3 is left.
        store.saveRequests("@alice:example.org", "OLD", listOf(ApprovalRequest("r1", "NEW", "Pixel", 1L), ApprovalRequest("r2", "NEW", null, 2L), ApprovalRequest("r3", "OTHER", null, 3L)))
        store.removeApprovalRequest("@alice:example.org", "OLD", "NEW")
        assertEquals(listOf("r3"), DefaultTeamChatDeviceSecurityStore(context).pendingApprovalRequests("@alice:example.org", "OLD").map { it.requestId })
        // Queues are kept per device, so NEW has no queue of its own.
        assertEquals(emptyList<ApprovalRequest>(), store.pendingApprovalRequests("@alice:example.org", "NEW"))

        // A wrong-PIN alert is built for time 5 with a 150-character name, then parsed back. The
        // name is cut to 100 characters, and "at" reads only as a number, not as a string.
        val alert = TeamChatDeviceRules.parse(TeamChatDeviceRules.wrongPinContent(5L, "x".repeat(150)))!!
        assertEquals(5L, TeamChatDeviceRules.long("at", alert))
        assertEquals(100, TeamChatDeviceRules.string("device_name", alert)!!.length)
        assertEquals(null, TeamChatDeviceRules.string("at", alert))
    }

    @Test
    fun `when a session opens with this phone's approval pending, its request is sent again to the account's trusted phone`() = runBlocking<Unit> {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val server = TeamChatOrgServer()
        // Both phones signed in on the org's chat server; the phone set up recovery, which makes it the trusted one.
        val (store, cache, phone, tablet) = twoPhones(context, "frank", server.baseUrl)
        val recoveryKey = phone.encryptionService.enableRecovery().getOrThrow()
        // The new phone runs as the app, over its graph's session cache.
        val graph = (context as ElementXApplication).graph
        val newPhone = graph.matrixSessionCacheProvider()
        // The tablet's session is restored through the app graph's session cache, so it runs as
        // the app would run it.
        val tabletClient = newPhone.getOrRestore(SessionId(tablet.sessionId.value)).getOrThrow()
        val userId = phone.sessionId.value
        // The new phone verified itself with the recovery key before its approval was asked.
        tabletClient.encryptionService.recover(recoveryKey).getOrThrow()
        phone.syncService.startSync()
        tabletClient.syncService.startSync()
        // A supervisor scope keeps one failing child from cancelling the device guard. The scope
        // is cancelled in the finally block.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        deviceGuard(context, store, cache, scope).start()

        val securityStore = DefaultTeamChatDeviceSecurityStore(context)
        // The tablet is marked pending directly, as if it had asked before a restart. The loop
        // below waits for its request to reach the phone's queue.
        securityStore.saveApprovalState(userId, tablet.deviceId.value, State.Pending("req-1", System.currentTimeMillis()))
        val approval = graph.defaultTeamChatNewPhoneApprovalProvider()
        try {
            val request = withTimeout(10_000) {
                // Polls every 300 ms for up to 10 s. Each pass asserts that automatic approval
                // starts for the user, and the loop repeats until the phone's queue holds a
                // request.
                while (securityStore.pendingApprovalRequests(userId, phone.deviceId.value).isEmpty()) {
                    assertTrue(approval.startAutomaticApprovalIfNeeded(userId))
                    delay(300)
                }
                securityStore.pendingApprovalRequests(userId, phone.deviceId.value).single()
            }
            // The resent request keeps the stored id req-1 and carries the app's device name.
            assertEquals("req-1" to "TeamChat Android", request.requestId to request.deviceName)
        } finally {
            // Syncs, the scope and the server are stopped even when the wait times out.
            phone.syncService.stopSync()
            tabletClient.syncService.stopSync()
            scope.cancel()
            server.close()
        }
    }
}
