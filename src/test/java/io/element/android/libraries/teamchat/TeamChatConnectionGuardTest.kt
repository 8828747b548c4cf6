/*
 * Tests that acknowledging a DNS leak in TeamChatConnectionGuard is stored per network. The test
 * seeds the guard's memory from storage and sets a VPN snapshot that leaks through the provider's
 * DNS. It reads the derived status, acknowledges the leak through update, and reads the memory
 * back from storage as a restart would.
 */
package io.element.android.libraries.teamchat

import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatConnectionGuardTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    @Test
    fun `an acknowledged DNS leak is kept per network, hashed, across a restart`() = runBlocking {
        // As at the app's start: the memory is what is stored (an earlier test's answers may linger in the object).
        TeamChatConnectionGuard.mutableMemory.value = TeamChatConnectionGuard.readMemory(context)
        // The VPN has no DNS servers of its own, only the underlying network's, which gives the
        // PROVIDER_DNS reason.
        TeamChatConnectionGuard.mutableSnapshot.value = TeamChatNetworkSnapshot(
            isConnected = true, isVpn = true, vpnDnsServers = emptyList(), underlyingDnsServers = listOf("192.168.1.1"), networkId = "wifi|wlan0|192.168.1.1;vpn",
        )
        val status = TeamChatConnectionGuard.status.first()
        assertEquals(TeamChatConnectionProtection.VPN, status.protection)
        assertEquals(setOf(`TeamChatDnsLeakCheck$Reason`.PROVIDER_DNS), status.dnsLeak.reasons)

        // The update acknowledges the leak at time 5_000 for this status's network.
        TeamChatConnectionGuard.update(context, TeamChatConnectionGuardMemoryUpdate(5_000L, status, dnsLeak = true))
        val stored = TeamChatConnectionGuard.readMemory(context)
        assertEquals(5_000L, stored.dnsLeakAcknowledgedAtMs)
        // The network is stored as a 24-character value that differs from the raw networkId.
        assertEquals(24, stored.dnsLeakAcknowledgedNetwork?.length)
        assertNotEquals(status.networkId, stored.dnsLeakAcknowledgedNetwork)
        // Only the DNS leak was acknowledged, so the no-VPN answer stays unset.
        assertEquals(null, stored.noVpnClosedAtMs)
    }
}
