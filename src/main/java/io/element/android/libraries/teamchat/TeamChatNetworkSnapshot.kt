/*
 * An immutable picture of a network's state: the connection, VPN DNS servers, addresses and
 * routes, underlying DNS and private DNS. Every field defaults to false or empty.
 */
package io.element.android.libraries.teamchat

data class TeamChatNetworkSnapshot(
    val isConnected: Boolean = false,
    val isVpn: Boolean = false,
    val vpnDnsServers: List<String> = emptyList(),
    val vpnAddresses: List<String> = emptyList(),
    val vpnRoutes: List<Route> = emptyList(),
    val underlyingDnsServers: List<String> = emptyList(),
    val privateDnsActive: Boolean = false,
    val networkId: String = "",
) {
    data class Route(
        val destination: String,
        val excluded: Boolean,
    )
}
