package io.element.android.libraries.teamchat

import java.net.InetSocketAddress
import java.net.Proxy

/** The host and port of a SOCKS proxy. */
data class TeamChatProxyEndpoint(val host: String, val port: Int) {
    fun socketAddress(): InetSocketAddress = InetSocketAddress(host, port)

    companion object {
        val IPV4 = Regex("(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)(\\.(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)){3}")
        val IPV6 = Regex("[0-9A-Fa-f:.]{2,45}")
        val HOST_NAME = Regex("(?=.{1,253}$)([A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)(\\.[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)*")

        /** Where nothing listens: used while privacy is on without a usable endpoint. */
        val BLACKHOLE = TeamChatProxyEndpoint("127.0.0.1", 1)

        /** One Proxy per endpoint, guarded by its own lock. */
        val proxies = HashMap<TeamChatProxyEndpoint, Proxy>()
    }
}
