package io.element.android.libraries.teamchat.devices

import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.teamchat.devices.TeamChatNewPhoneApprovalMachine.Event
import io.element.android.libraries.teamchat.devices.TeamChatNewPhoneApprovalMachine.State
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatNewPhoneApprovalTest {
    @Test
    fun `a new phone waits for its own request to be approved, and the wait survives a restart`() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val pending = TeamChatNewPhoneApprovalMachine.reduce(State.NotRequired, Event.VerifiedWithRecoveryKey(true, "req-1", 1_000L))
        DefaultTeamChatDeviceSecurityStore(context).saveApprovalState("@alice:example.org", "NEW", pending)

        val stored = DefaultTeamChatDeviceSecurityStore(context).approvalState("@alice:example.org", "NEW")
        assertEquals(State.Pending("req-1", 1_000L), stored)
        assertEquals(stored, TeamChatNewPhoneApprovalMachine.reduce(stored, Event.ResponseReceived(ApprovalResponse("req-0", "OLD", true))))
        assertEquals(stored, TeamChatNewPhoneApprovalMachine.reduce(stored, Event.ResponseReceived(ApprovalResponse("req-1", "OLD", false))))
        assertEquals(State.Approved, TeamChatNewPhoneApprovalMachine.reduce(stored, Event.ResponseReceived(ApprovalResponse("req-1", "OLD", true))))
        // An unknown answer on whether approval is needed never blocks the phone.
        assertEquals(State.NotRequired, TeamChatNewPhoneApprovalMachine.reduce(State.NotRequired, Event.VerifiedWithRecoveryKey(null, "req-2", 1L)))
    }

    @Test
    fun `only verified phones seen in the last 30 days are asked, and new sign-ins are found against the known ones`() {
        val now = 100L * 24 * 3600_000L
        val devices = listOf(
            TeamChatDevice("NEW", "New", now, false),
            TeamChatDevice("OLD", "Old", now - 1_000L, true),
            TeamChatDevice("STALE", "Stale", now - 31L * 24 * 3600_000L, true),
            TeamChatDevice("UNVERIFIED", null, now, false),
        )
        assertEquals(listOf("OLD"), TeamChatDeviceRules.approvers(devices, "NEW", now).map { it.deviceId })
        val diff = TeamChatDeviceRules.diff(setOf("OLD", "STALE"), devices, "NEW")
        assertEquals(listOf("UNVERIFIED"), diff.newDevices.map { (it as TeamChatDevice).deviceId })
        assertEquals(TeamChatDeviceRules.diff(null, devices, "NEW").newDevices, emptyList<TeamChatDevice>())
    }
}
