/*
 * Tests proxy settings, the proxy probe and the connection-status rules. endpoint() turns settings
 * into a host and port, or null when they are invalid. TeamChatProxyProber.probe is run against a
 * fake SOCKS server on a local socket. The server records the host and port it was asked for, and
 * the test checks the statuses for a closed port, an empty host and default settings.
 * TeamChatNetworkRules.status combines a network snapshot, the proxy settings and the Tor status
 * into a protection level and a DNS-leak check.
 */
package io.element.android.libraries.teamchat

import io.element.android.appconfig.TeamChatConfig
import io.element.android.libraries.teamchat.TeamChatProxySettings.Mode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.net.ServerSocket
import kotlin.concurrent.thread

class TeamChatNetworkPrivacyTest {
    @Test
    fun `a custom proxy needs a valid host and port`() {
        // The surrounding spaces and brackets are stripped from the IPv6 host.
        assertEquals(TeamChatProxyEndpoint("::1", 1080), TeamChatProxySettings(true, Mode.CUSTOM, " [::1] ", 1080).endpoint())
        assertEquals(TeamChatProxyEndpoint("proxy.example.org", 1080), TeamChatProxySettings(true, Mode.CUSTOM, "proxy.example.org", 1080).endpoint())
        // 70000 is above the largest TCP port, 65535.
        assertNull(TeamChatProxySettings(true, Mode.CUSTOM, "proxy.example.org", 70000).endpoint())
        assertNull(TeamChatProxySettings(true, Mode.CUSTOM, "bad host!", 1080).endpoint())
        // Built-in mode has no endpoint until the built-in Tor reports a port.
        assertNull(TeamChatProxySettings(true, Mode.BUILT_IN).endpoint(builtInSocksPort = null))
        // ORBOT mode uses a fixed local endpoint, whatever host and port are set.
        assertEquals(TeamChatProxyEndpoint("127.0.0.1", 9050), TeamChatProxySettings(true, Mode.ORBOT).endpoint())
    }

    @Test
    fun `the probe asks a working SOCKS proxy for the app's server, and tells it from a silent one`() {
        // The probe asks the proxy for this server, which the fake proxy records.
        TeamChatConfig.primaryHomeserverUrl = "https://chat.test:8448"
        ServerSocket(0).use { server ->
            var asked = ""
            val proxy = thread {
                server.accept().use { socket ->
                    val input = socket.getInputStream()
                    val output = socket.getOutputStream()
                    // Reads the client's greeting and answers it so the client goes on to send its
                    // connect request.
                    input.readNBytes(3)
                    output.write(byteArrayOf(5, 0))
                    val head = input.readNBytes(5)
                    // The fifth byte of the head is the host length. The host is followed by two
                    // port bytes.
                    val target = input.readNBytes(head[4].toInt() + 2)
                    // The port is big-endian: high byte shifted left by 8, OR the low byte.
                    asked = String(target, 0, head[4].toInt()) + ":" + ((target[head[4].toInt()].toInt() and 0xff) shl 8 or (target.last().toInt() and 0xff))
                    // A success reply, after which probe reports Connected.
                    output.write(byteArrayOf(5, 0, 0, 1, 0, 0, 0, 0, 0, 0))
                    output.flush()
                }
            }
            val settings = TeamChatProxySettings(true, Mode.CUSTOM, "127.0.0.1", server.localPort)
            assertEquals(TeamChatTorStatus.Connected, TeamChatProxyProber.probe(settings))
            // join() makes sure the proxy thread has written asked before it is read.
            proxy.join()
            assertEquals("chat.test:8448", asked)
        }
        TeamChatConfig.primaryHomeserverUrl = ""
        // The socket is closed right away, so nothing listens on the port and the connection is
        // refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        assertEquals(TeamChatTorStatus.NotRunning, TeamChatProxyProber.probe(TeamChatProxySettings(true, Mode.CUSTOM, "127.0.0.1", closedPort)))
        assertEquals(TeamChatTorStatus.InvalidProxy, TeamChatProxyProber.probe(TeamChatProxySettings(true, Mode.CUSTOM, "", 1080)))
        assertEquals(TeamChatTorStatus.Off, TeamChatProxyProber.probe(TeamChatProxySettings()))
    }

    @Test
    fun `the connection status tells VPN, Tor and DNS leaks apart`() {
        val vpn = TeamChatNetworkSnapshot(
            isConnected = true, isVpn = true, vpnDnsServers = listOf("8.8.8.8"),
            vpnRoutes = listOf(TeamChatNetworkSnapshot.Route("10.0.0.0/8", false)), underlyingDnsServers = listOf("192.168.1.1"), networkId = "n1",
        )
        val tor = TeamChatBuiltInTor.Status()
        val leaking = TeamChatNetworkRules.status(vpn, TeamChatProxySettings(), tor)
        assertEquals(TeamChatConnectionProtection.VPN, leaking.protection)
        assertEquals(setOf(`TeamChatDnsLeakCheck$Reason`.DNS_OUTSIDE_TUNNEL), leaking.dnsLeak.reasons)
        val tunnelled = vpn.copy(vpnRoutes = listOf(TeamChatNetworkSnapshot.Route("0.0.0.0/0", false)))
        assertEquals(TeamChatDnsLeakCheck.NONE, TeamChatNetworkRules.status(tunnelled, TeamChatProxySettings(), tor).dnsLeak)
        assertEquals(setOf(`TeamChatDnsLeakCheck$Reason`.PROVIDER_DNS), TeamChatNetworkRules.dnsLeak(tunnelled.copy(vpnDnsServers = emptyList())).reasons)
        // Tor through ORBOT is reported as TOR, even though a VPN is also up.
        assertEquals(TeamChatConnectionProtection.TOR, TeamChatNetworkRules.status(vpn, TeamChatProxySettings(true, Mode.ORBOT), tor).protection)
        // A default snapshot is not connected, so the status is OFFLINE.
        assertEquals(TeamChatConnectionProtection.OFFLINE, TeamChatNetworkRules.status(TeamChatNetworkSnapshot(), TeamChatProxySettings(), tor).protection)
    }
}
