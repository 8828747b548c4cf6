package io.element.android.libraries.teamchat

import java.net.InetAddress

/** Works out the connection status from a network snapshot, the privacy settings and the built-in Tor. */
object TeamChatNetworkRules {
    fun status(
        snapshot: TeamChatNetworkSnapshot,
        privacy: TeamChatProxySettings,
        tor: TeamChatBuiltInTor.Status,
    ): TeamChatConnectionStatus {
        val protection = when {
            !snapshot.isConnected -> TeamChatConnectionProtection.OFFLINE
            privacy.enabled && (privacy.mode != TeamChatProxySettings.Mode.BUILT_IN ||
                tor.phase == TeamChatBuiltInTor.Phase.CONNECTED) -> TeamChatConnectionProtection.TOR
            snapshot.isVpn -> TeamChatConnectionProtection.VPN
            else -> TeamChatConnectionProtection.NONE
        }
        // Names are resolved by the proxy under Tor, and there is no tunnel to leak out of without a VPN.
        val dnsLeak = if (protection == TeamChatConnectionProtection.VPN && !snapshot.privateDnsActive) {
            dnsLeak(snapshot)
        } else {
            TeamChatDnsLeakCheck.NONE
        }
        return TeamChatConnectionStatus(protection, dnsLeak, snapshot.networkId)
    }

    /** A tunnel without its own DNS servers leaves names to the provider's; a DNS server the tunnel's routes don't cover is reached outside it. */
    fun dnsLeak(snapshot: TeamChatNetworkSnapshot): TeamChatDnsLeakCheck {
        val reasons = LinkedHashSet<`TeamChatDnsLeakCheck$Reason`>()
        if (snapshot.vpnDnsServers.isEmpty() && snapshot.underlyingDnsServers.isNotEmpty()) {
            reasons.add(`TeamChatDnsLeakCheck$Reason`.PROVIDER_DNS)
        }
        val routes = snapshot.vpnRoutes.mapNotNull { route -> prefix(route.destination)?.let { it to route.excluded } }
        val outside = snapshot.vpnDnsServers.any { server ->
            val address = address(server) ?: return@any false
            // The longest matching route decides, as the system's routing does.
            val best = routes.filter { it.first.contains(address) }.maxByOrNull { it.first.length }
            best == null || best.second
        }
        if (outside) reasons.add(`TeamChatDnsLeakCheck$Reason`.DNS_OUTSIDE_TUNNEL)
        return if (reasons.isEmpty()) TeamChatDnsLeakCheck.NONE else TeamChatDnsLeakCheck(reasons)
    }

    /** "10.0.0.0/8" as a prefix; null when it doesn't parse. */
    fun prefix(cidr: String): `TeamChatConnectionRules$Prefix`? {
        val address = address(cidr.substringBefore('/')) ?: return null
        val length = cidr.substringAfter('/', "").toIntOrNull() ?: (address.size * 8)
        return if (length in 0..address.size * 8) `TeamChatConnectionRules$Prefix`(address, length) else null
    }

    /** Only literal addresses are parsed: no name is looked up. */
    private fun address(text: String): ByteArray? {
        val literal = text.substringBefore('%')
        if (literal.isEmpty() || !literal.all { it.isDigit() || it in "abcdefABCDEF.:" }) return null
        return runCatching { InetAddress.getByName(literal).address }.getOrNull()
    }
}
